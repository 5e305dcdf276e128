package com.norbelor.scene3d.ui;

import com.e.b.a.a;
import com.e.b.a.c;

class HideAnimListener extends c {
	final HideAppsDialog dialog;
	final boolean removeOnHide;

	HideAnimListener(HideAppsDialog ddd, boolean r1) {
		super();
		dialog = ddd;
		removeOnHide = r1;
	}

	@Override
	public void a(a anim) {
		// The dismiss listener is told about the hide in this callback.
		if (dialog.dismissListener != null)
			dialog.dismissListener.onHide(dialog);
	}

	@Override
	public void c(a anim) {
		dialog.setVisible(false);
		// Removal happens only when requested and when a parent exists.
		if (removeOnHide && dialog.getParent() != null)
			dialog.getParent().removeChild(dialog);
	}
}
