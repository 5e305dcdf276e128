/*
 * An icon view that accepts touches only inside the owner's icon area, so icons lying outside the
 * grid bounds ignore taps.
 */
package com.norbelor.scene3d.ui;

import com.ui.folder.anim.FolderView;

class HideAppsIconView extends FolderView {

	final HideAppsView ownerView;

	HideAppsIconView(HideAppsView hideAppsView) {
		ownerView = hideAppsView;
	}

	@Override
	public boolean isEventIn(float eventX, float eventY) {
		return ownerView.iconArea == null || !ownerView.iconArea.contains((int)eventX, (int)eventY)?false:super.isEventIn(eventX, eventY);
	}
}
