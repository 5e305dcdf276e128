package com.norbelor.scene3d.ui;

class ViewStateCallback implements DialogEventListener {
	final FolderContent owner;
	ViewStateCallback(FolderContent folder) {
		owner = folder;
	}

	/**
	 * Starting the dialog clears the busy flag; finishing sets it and detaches the folder view's
	 * listener.
	 */
	@Override
	public void onStart(HideAppsDialog dialog) {
		owner.setBusy(false);
	}

	@Override
	public void onFinish(HideAppsDialog dialog) {
		owner.setBusy(true);
		owner.folderView.setListener(null);
	}

}
