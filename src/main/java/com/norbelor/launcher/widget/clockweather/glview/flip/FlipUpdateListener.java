/*
 * Maps the fold value a, which falls from 1 to 0, onto the outgoing digit: rotation is -90·(1−a)
 * degrees, and scale and alpha are a. At a = 0.5 that gives -45, 0.5 and 0.5.
 */
package com.norbelor.launcher.widget.clockweather.glview.flip;

import com.nineoldandroids.animation.ValueAnimator;

class FlipUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final FlipDigitSprite sprite;

	FlipUpdateListener(FlipDigitSprite sprite) {
		this.sprite = sprite;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		float alpha = ((Float) animation.getAnimatedValue()).floatValue();
		this.sprite.rotation = -90.0F * (1.0F - alpha);
		this.sprite.scale = alpha;
		this.sprite.oldAlpha = alpha;
	}
}
