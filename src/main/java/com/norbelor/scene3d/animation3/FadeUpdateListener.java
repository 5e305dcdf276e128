/*
 * On each frame, copies the animated angle into the owner's rotation and sets alpha to startAlpha
 * plus alphaDelta times the animated fraction; e.g. start 0.4, delta 0.6, fraction 0.5 gives 0.7.
 */
package com.norbelor.scene3d.animation3;

import com.nineoldandroids.animation.ValueAnimator;

class FadeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final float startAlpha;
	final ScrollFadeAnimation owner;
	final float alphaDelta;

	FadeUpdateListener(ScrollFadeAnimation paramScrollFadeAnimation, float paramFloat1, float paramFloat2) {
		owner = paramScrollFadeAnimation;
		startAlpha = paramFloat1;
		alphaDelta = paramFloat2;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		owner.rotation = ((Float) animation.getAnimatedValue());
		float richFraction = (animation.getAnimatedFraction());
		owner.alpha= startAlpha + (richFraction * alphaDelta);
	}
}
