/*
 * Copies each animated value of the scroll-out, from 0 down to outToOffset, into currentOffset for
 * the next onRelease.
 */
package com.norbelor.scene3d.animation.blink;

import com.nineoldandroids.animation.ValueAnimator;

class ScrollOutUpdater implements ValueAnimator.AnimatorUpdateListener {
	
	final FolderScrollView scrollView;
	
	ScrollOutUpdater(FolderScrollView scrollView) {
		this.scrollView = scrollView;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		scrollView.currentOffset = (Float)animation.getAnimatedValue();
	}
}
