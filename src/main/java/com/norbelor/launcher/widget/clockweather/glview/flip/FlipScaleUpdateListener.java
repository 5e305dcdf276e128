/*
 * Drives the incoming digit during a flip: flipScale takes the wobbling keyframe value, and
 * fadeAlpha takes the animator's fraction, which rises from 0 to 1 under the accelerate-decelerate
 * interpolator.
 */
package com.norbelor.launcher.widget.clockweather.glview.flip;

import com.nineoldandroids.animation.ValueAnimator;

class FlipScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final FlipDigitSprite sprite;

	FlipScaleUpdateListener(FlipDigitSprite sprite) {
		this.sprite = sprite;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		float alpha = ((Float) animation.getAnimatedValue()).floatValue();
		this.sprite.flipScale = alpha;
		float progress = animation.getAnimatedFraction();
		this.sprite.fadeAlpha = progress;
	}
}
