/*
 * Touch region that belongs to a folder page view; its hit test is left entirely to TouchRegion.
 */
package com.norbelor.scene3d.ui;

class FolderTouchRegion extends TouchRegion {
	final FolderPageView folderView;
	FolderTouchRegion(FolderPageView folder) {
		super();
		folderView = folder;
	}

	@Override
	public boolean isEventIn(float x, float y) {
		return super.isEventIn(x, y);
	}
}
