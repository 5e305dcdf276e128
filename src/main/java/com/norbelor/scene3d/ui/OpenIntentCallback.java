/*
 * Animation listener that holds everything needed to open a clicked folder item: folder, host,
 * intent, touch target, item info and clicked view. On a change it detaches from the host and
 * posts OpenIntentRunnable to the UI thread, which reads these fields.
 */
package com.norbelor.scene3d.ui;

import android.content.Intent;
import android.view.View;

import com.c.a.animation.AnimationHost;
import com.c.a.animation.AnimationListener;
import com.lannonia.GlMatrixManager;
import com.c.a.touch.TouchTarget;
import com.norbelor.scene3d.ItemInfo;

class OpenIntentCallback implements AnimationListener {
	final FolderContent owner;
	final AnimationHost hostProvider;
	final Intent intent;
	final TouchTarget target;
	final ItemInfo item;
	final View view;
	OpenIntentCallback(FolderContent folder, AnimationHost host, Intent launchIntent, TouchTarget target, ItemInfo info, View clickedView) {
		owner = folder;
		hostProvider = host;
		intent = launchIntent;
		this.target = target;
		item = info;
		view = clickedView;
	}

	@Override
	public void onChanged() {
		// Detaching first means later notifications from this host no longer reach the listener
		// and cannot post a second open.
		hostProvider.setListener(null);
		GlMatrixManager.runOnUiThread(new OpenIntentRunnable(this));
	}

}
