/*
 * Applies queued ContentValues to one favorites row on the worker thread; FavoritesDb.updateItem
 * posts it. Any error is printed and dropped, so later queued tasks still run.
 */
package com.norbelor.scene3d;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.util.Log;

final class UpdateItemTask implements Runnable {
	final Uri uri;
	final ContentValues values;
	UpdateItemTask(Uri uri,ContentValues values){
		this.uri=uri;
		// Stored by reference; updateItem builds a new ContentValues for each update, so queued
		// tasks never share one.
		this.values=values;
	}

	@Override
	public void run() {
		ContentResolver resolver = PluginApplication.getInstance().getContentResolver();
		if(resolver == null) {
			Log.e("DB.Mode", "getContentResolver() is null");
		}
        try {
            PluginApplication.getInstance().getContentResolver().update(uri, values, null, null);
        } catch (Throwable t) {
            t.printStackTrace();
        }
	}

}
