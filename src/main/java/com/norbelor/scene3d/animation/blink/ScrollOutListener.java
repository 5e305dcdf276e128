package com.norbelor.scene3d.animation.blink;

import com.e.b.a.a;
import com.e.b.a.c;
import com.norbelor.scene3d.AppState;

class ScrollOutListener extends c {
	
	final FolderScrollView scrollView;
	/**
	 * Holds the scroll-out delay. Any nonzero value passes true and adds the delay to 200.
	 * Example: 400 gives (true, 600).
	 */
	final int screenIndex;
	
	ScrollOutListener(FolderScrollView scrollView, int startDelay) {
		this.scrollView = scrollView;
		this.screenIndex = startDelay;
	}
	
	@Override
	public void a(a animation) {
		AppState.launcher.showScreen(screenIndex != 0, 
				200 + screenIndex);
	}
	
	@Override
	public void d(a animation) {
		super.d(animation);
		// Pinned so the final state is fully folded before hiding.
		scrollView.currentOffset = scrollView.outToOffset;
		hideAndFinish();
	}
	
	@Override
	public void c(a animation) {
		super.c(animation);
		hideAndFinish();
	}
	
	/**
	 * Both end paths hide the view and report finished.
	 */
	private void hideAndFinish() {
		scrollView.boundView.setVisible(false);
		scrollView.finishScroll();
	}
}
