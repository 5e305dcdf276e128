/*
 * On each frame, sets the owner's rotation to the animated value and alpha to startAlpha plus
 * alphaDelta times the animated fraction; e.g. start 0.5, delta 0.5, fraction 0.2 gives 0.6.
 */
package com.norbelor.scene3d.animation3;

import com.nineoldandroids.animation.ValueAnimator;

class WidgetUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final float startAlpha;
	final WidgetAnimation owner;
	final float alphaDelta;

	WidgetUpdateListener(WidgetAnimation paramScrollFadeAnimation, float paramFloat1, float paramFloat2) {
		owner = paramScrollFadeAnimation;
		startAlpha = paramFloat1;
		alphaDelta = paramFloat2;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		float richFraction = animation.getAnimatedFraction();
		owner.rotation = ((Float) animation.getAnimatedValue());
		owner.alpha= startAlpha + (richFraction * alphaDelta);
	}
}
