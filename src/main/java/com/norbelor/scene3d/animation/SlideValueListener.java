/*
 * Copies the ValueAnimator's current Float value into SlideEffect.progress during animateRecover.
 * Updates are ignored once the effect is no longer running, so a stopped slide keeps its last
 * progress.
 */
package com.norbelor.scene3d.animation;

import com.nineoldandroids.animation.ValueAnimator;

class SlideValueListener implements ValueAnimator.AnimatorUpdateListener {

	final SlideEffect effect;

	SlideValueListener(SlideEffect effect) {
		this.effect = effect;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		if (!effect.isRunning()) {
			return;
		}
		effect.progress = (Float) animation.getAnimatedValue();
	}

}
