/*
 * Copies each animated value of the bounce animator into the sprite's offsetX, which drawSelf
 * applies as an x translation only when offsetEnabled is set.
 */
package com.norbelor.launcher.widget.clockweather.glview.flip;

import com.nineoldandroids.animation.ValueAnimator;

class BounceUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final BounceRunnable bounce;

	BounceUpdateListener(BounceRunnable bounce) {
		this.bounce = bounce;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		float offset = ((Float) animation.getAnimatedValue()).floatValue();
		this.bounce.sprite.offsetX = offset;
	}
}
