/*
 * Confirm action of the folder dialog. It removes the item from every folder through
 * AppInfoManager, then removes the listener's item view from its folder.
 */
package com.norbelor.scene3d.ui;

import com.norbelor.scene3d.ItemInfo;
import com.norbelor.scene3d.appinfo.AppInfoManager;

class RemoveItemRunnable implements Runnable {
	final ItemEventListener owner;
	final ItemInfo item;
	RemoveItemRunnable(ItemEventListener listener, ItemInfo info) {
		owner = listener;
		item = info;
	}
	
	@Override
	public void run() {
		AppInfoManager.getInstance().removeFromFolders(item);
		owner.owner.removeChild(owner.view, true);
	}

}
