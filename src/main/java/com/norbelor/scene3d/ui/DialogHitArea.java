/*
 * Group used as the dialog's content panel; its hit test is answered by
 * HideAppsDialog.isContentTouched.
 */
package com.norbelor.scene3d.ui;

import com.c.a.f.shape.FboViewGroup;

class DialogHitArea extends FboViewGroup {

	final HideAppsDialog dialog;

	DialogHitArea(HideAppsDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public boolean isEventIn(float x, float y) {
		return dialog.isContentTouched(x, y);
	}

}
