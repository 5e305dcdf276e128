/*
 * Applies each animation frame to a FadeEffect. The animated fraction becomes the view's alpha,
 * inverted when hiding, and moves scaleStart from scaleEnd toward scaleRest.
 */
package com.norbelor.scene3d.animation;

import com.nineoldandroids.animation.ValueAnimator;

class FadeUpdater implements ValueAnimator.AnimatorUpdateListener {
	final FadeEffect owner;
	FadeUpdater(FadeEffect owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		if (!owner.isRunning()) {
			return;
		}
		float percent = (Float) animation.getAnimatedValue();
		if (owner.visible) {
			owner.alpha = percent;
			owner.boundView.setAlpha(percent);
		} else {
			// When hiding, a fraction of 0.25 gives alpha 0.75.
			owner.alpha = 1 - percent;
			owner.boundView.setAlpha(owner.alpha);
		}
		// At fraction 0, scaleStart equals scaleEnd, and at fraction 1 it reaches scaleRest.
		owner.scaleStart = owner.scaleEnd + (owner.scaleRest - owner.scaleEnd) * percent;
	}
}
