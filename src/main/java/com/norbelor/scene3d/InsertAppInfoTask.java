/*
 * The queued form of the hidden-list insert in FavoritesDb.insertAppInfo. It inserts the values on
 * the worker thread, then stores the new row id from the returned URI in the app's extraData.
 */
package com.norbelor.scene3d;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

final class InsertAppInfoTask implements Runnable {
	final ContentResolver resolver;
	final boolean notify;
	final ContentValues values;
	final com.norbelor.scene3d.AppInfo appInfo;

	InsertAppInfoTask(ContentResolver resolver,boolean notify,ContentValues values, AppInfo appInfo) {
		this.resolver=resolver;
		this.notify=notify;
		this.values=values;
		this.appInfo=appInfo;
	}

	@Override
	public void run() {
		Uri uri = resolver.insert(AppHideListContract.uriFor(notify), values);
		// A null URI leaves extraData unchanged. Otherwise the second path segment is the id; for
		// example, apphidelist/37 yields 37.
		if (uri != null) {
			appInfo.extraData = Integer.parseInt(uri.getPathSegments().get(1));
		}
	}

}
