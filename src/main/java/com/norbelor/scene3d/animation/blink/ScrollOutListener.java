/*
 * Reacts to the scroll-out animator. At start it tells the launcher to show a screen, and on end
 * or cancel it hides the folder view and asks FolderScrollView to stop the animation.
 */
package com.norbelor.scene3d.animation.blink;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.norbelor.scene3d.AppState;

class ScrollOutListener extends AnimatorListenerAdapter {
	
	final FolderScrollView scrollView;
	/**
	 * Holds the value passed in as startDelay, which is the scroll-out duration chosen in
	 * onNotify.
	 */
	final int screenIndex;
	
	ScrollOutListener(FolderScrollView scrollView, int startDelay) {
		this.scrollView = scrollView;
		this.screenIndex = startDelay;
	}
	
	@Override
	public void onAnimationStart(Animator animation) {
		// With the 400 ms value this calls showScreen(true, 600); with 0 it calls
		// showScreen(false, 200).
		AppState.launcher.showScreen(screenIndex != 0, 
				200 + screenIndex);
	}
	
	@Override
	public void onAnimationCancel(Animator animation) {
		super.onAnimationCancel(animation);
		// A cancelled scroll-out snaps to its end angle, so any later draw shows every item
		// folded.
		scrollView.currentOffset = scrollView.outToOffset;
		hideAndFinish();
	}
	
	@Override
	public void onAnimationEnd(Animator animation) {
		super.onAnimationEnd(animation);
		hideAndFinish();
	}
	
	private void hideAndFinish() {
		scrollView.boundView.setVisible(false);
		scrollView.finishScroll();
	}
}
