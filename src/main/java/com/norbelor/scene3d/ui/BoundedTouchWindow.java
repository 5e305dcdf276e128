/*
 * Folder view that accepts a touch only if it is visible, the owner folder has a contentRect that
 * contains the point, and a window-visibility check passes; only then does FolderView decide.
 * Drawing is skipped unless a differently configured visibility check passes.
 */
package com.norbelor.scene3d.ui;

import com.c.a.f.shape.FboViewGroup;
import com.ui.folder.anim.FolderView;

class BoundedTouchWindow extends FolderView {
	final FolderContent owner;
	BoundedTouchWindow(FolderContent folder, FboViewGroup parent) {
		super(parent);
		owner = folder;
	}

	@Override
	public boolean isEventIn(float x, float y) {
		if (!isVisible()) return false;
		if (owner.contentRect == null) return false;
		// Coordinates are truncated to int before the containment test.
		if (!owner.contentRect.contains((int)x, (int)y)) {
			return false;
		}
		if (!isWindowVisible(false, true, 2)) return false;
		return super.isEventIn(x, y);
	}

	@Override
	public void onDraw() {
		if (!isWindowVisible(true, false, 1)) {
			return;
		}
		super.onDraw();
	}
}
