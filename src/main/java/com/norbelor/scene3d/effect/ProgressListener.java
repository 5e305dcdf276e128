/*
 * Copies each animated value into FboAnimWidget.progress, which drawFrame passes to the click
 * shader, ignoring updates once the widget has stopped.
 */
package com.norbelor.scene3d.effect;

import com.nineoldandroids.animation.ValueAnimator;

class ProgressListener implements ValueAnimator.AnimatorUpdateListener {
	final FboAnimWidget owner;

	ProgressListener(FboAnimWidget animWidget) {
		owner = animWidget;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator anim) {
		if (!this.owner.isRunning()) {
			return;
		}
		float progressVal = (Float) anim.getAnimatedValue();
		this.owner.progress = progressVal;
	}
}
