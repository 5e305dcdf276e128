/*
 * Reacts to the scroll-in animator. At start it hides the launcher's current screen and shows the
 * folder view, and on end or cancel it resets the view's canvas translation. On cancel it also
 * snaps currentOffset to shownOffset, so the list is drawn fully open instead of where the
 * animation stopped.
 */
package com.norbelor.scene3d.animation.blink;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.norbelor.scene3d.AppState;

class ScrollInListener extends AnimatorListenerAdapter {
	
	final FolderScrollView scrollView;
	
	ScrollInListener(FolderScrollView scrollView) {
		this.scrollView = scrollView;
	}
	
	@Override
	public void onAnimationStart(Animator animation) {
		AppState.launcher.hideCurrentScreen();
		scrollView.boundView.setVisible(true);
	}
	
	@Override
	public void onAnimationCancel(Animator animation) {
		super.onAnimationCancel(animation);
		scrollView.boundView.setTranslateCanvasDefaultValue();
		scrollView.currentOffset = scrollView.shownOffset;
	}
	
	@Override
	public void onAnimationEnd(Animator animation) {
		super.onAnimationEnd(animation);
		scrollView.boundView.setTranslateCanvasDefaultValue();
	}
}
