/*
 * Runs the open on the UI thread. A non-null intent sends the target and item to the folder's
 * click handler; otherwise a non-null view goes to PluginTransfer. If both are null, nothing
 * happens.
 */
package com.norbelor.scene3d.ui;

import com.gl.engine.view.GLBaseView;
import com.norbelor.launcher.themes.plugin.PluginTransfer;

class OpenIntentRunnable implements Runnable {
	final OpenIntentCallback task;
	OpenIntentRunnable(OpenIntentCallback callback) {
		task = callback;
	}
	
	@Override
	public void run() {
		try {
			if (task.intent != null) {
				task.owner.handleItemClick((GLBaseView) task.target, task.item);
			} else if (task.view != null) {
				PluginTransfer.handleClickMainVew(task.view);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
