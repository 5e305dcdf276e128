/*
 * Folder view that rejects touches outside its owner's contentRect vertically, then lets
 * FolderView decide. The top edge counts as inside and the bottom edge as outside; x is not
 * checked here. contentRect must be set before any hit test.
 */
package com.norbelor.scene3d.ui;

import com.c.a.f.shape.FboViewGroup;
import com.ui.folder.anim.FolderView;

class VerticalBoundsWindow extends FolderView {
	final FolderContent owner;
	VerticalBoundsWindow(FolderContent folder, FboViewGroup parent) {
		super(parent);
		owner = folder;
	}

	@Override
	public boolean isEventIn(float x, float y) {
		if (y < owner.contentRect.top) {
			return false;
		}
		if (y >= owner.contentRect.bottom) {
			return false;
		}
		return super.isEventIn(x, y);
	}
}
