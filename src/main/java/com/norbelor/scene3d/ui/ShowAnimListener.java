package com.norbelor.scene3d.ui;

import com.e.b.a.a;
import com.e.b.a.c;

class ShowAnimListener extends c{
	final HideAppsDialog dialog;
	ShowAnimListener(HideAppsDialog ddd){
		super();
		dialog = ddd;
	}

	@Override
	public void a(a anim) {
		// Starts at the same 0.05 floor that AlphaUpdateListener uses, so the first visible frame
		// is not opaque.
		dialog.setAlpha(0.05f);
		dialog.setVisible(true);
	}
	
}
