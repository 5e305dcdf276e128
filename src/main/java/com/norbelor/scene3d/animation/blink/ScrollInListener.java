package com.norbelor.scene3d.animation.blink;

import com.e.b.a.a;
import com.e.b.a.c;
import com.norbelor.scene3d.AppState;

/**
 * Hides the current screen and shows the folder. Both other callbacks restore the default canvas
 * translation.
 */
class ScrollInListener extends c {
	
	final FolderScrollView scrollView;
	
	ScrollInListener(FolderScrollView scrollView) {
		this.scrollView = scrollView;
	}
	
	@Override
	public void a(a animation) {
		AppState.launcher.hideCurrentScreen();
		scrollView.boundView.setVisible(true);
	}
	
	@Override
	public void d(a animation) {
		super.d(animation);
		scrollView.boundView.setTranslateCanvasDefaultValue();
		// Pinned so the list rests fully open whatever the last update set.
		scrollView.currentOffset = scrollView.shownOffset;
	}
	
	@Override
	public void c(a animation) {
		super.c(animation);
		scrollView.boundView.setTranslateCanvasDefaultValue();
	}
}
