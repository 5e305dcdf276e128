/*
 * Deletes a favorites row by URI using the plugin application's resolver. Any error is printed and
 * swallowed, so later queued tasks still run.
 */
package com.norbelor.scene3d;

import android.net.Uri;

final class DeleteItemTask implements Runnable{
	final Uri uri;

	DeleteItemTask(Uri uri) {
		this.uri=uri;
	}

	@Override
	public void run() {
        try {
            PluginApplication.getInstance().getContentResolver().delete(uri,null,null);
        } catch (Throwable t) {
            t.printStackTrace();
        }
	}

}
