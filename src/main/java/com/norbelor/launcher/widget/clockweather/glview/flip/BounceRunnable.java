/*
 * Animates a FlipDigitSprite's horizontal offset to a new value with a spring-like bounce over 600
 * ms; FlipDigitSprite.setOffsetX posts it to the UI thread.
 */
package com.norbelor.launcher.widget.clockweather.glview.flip;

import android.view.animation.AccelerateDecelerateInterpolator;

import com.nineoldandroids.animation.ValueAnimator;

class BounceRunnable implements Runnable {
	final FlipDigitSprite sprite;
	final float targetOffset;

	BounceRunnable(FlipDigitSprite sprite, float targetOffset) {
		this.sprite = sprite;
		this.targetOffset = targetOffset;
	}

	@Override
	public void run() {
		// Keyframes overshoot, then undershoot, then settle: from the current offset to 110%, 90%
		// and 100% of the target, so a target of 4 passes 4.4 and 3.6 before resting at 4.
		ValueAnimator animator = ValueAnimator.ofFloat(new float[] {
				this.sprite.offsetX, this.targetOffset * 1.1F,
				this.targetOffset * 0.9F, this.targetOffset });
		animator.setDuration(600L);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.addUpdateListener(new BounceUpdateListener(this));
		animator.addListener(new BounceListener(this));
		animator.start();
	}
}
