/*
 * Tracks the add-apps dialog on the folder. While the dialog shows, ready is false. When it hides,
 * ready becomes true again and the page's listener is cleared.
 */
package com.norbelor.scene3d.ui;

class ViewStateCallback implements DialogEventListener {
	final FolderContent owner;
	ViewStateCallback(FolderContent folder) {
		owner = folder;
	}

	@Override
	public void onShow(HideAppsDialog dialog) {
		owner.ready = false;
	}

	@Override
	public void onHide(HideAppsDialog dialog) {
		owner.ready = true;
		owner.folderPage.setListener(null);
	}

}
