/*
 * Deletes the row at a hidden-list URI through the given resolver. FavoritesDb.removeHiddenApp
 * posts it to the background thread for its non-synchronous path.
 */
package com.norbelor.scene3d;

import android.content.ContentResolver;
import android.net.Uri;

final class DeleteHiddenAppTask implements Runnable {
	final ContentResolver resolver;
	final Uri uri;

	DeleteHiddenAppTask(ContentResolver resolver,Uri uri) {
		this.resolver=resolver;
		this.uri=uri;	
	}

	@Override
	public void run() {
		resolver.delete(uri, null, null);
	}

}
