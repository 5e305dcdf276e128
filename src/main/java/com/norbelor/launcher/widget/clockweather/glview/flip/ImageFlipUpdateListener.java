/*
 * Copies each animated value into the digit's startScale and the animator's current fraction into
 * alpha5, so alpha5 follows how far the animation has run.
 */
package com.norbelor.launcher.widget.clockweather.glview.flip;

import com.nineoldandroids.animation.ValueAnimator;

class ImageFlipUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final ImageFlipDigit digit;

	ImageFlipUpdateListener(ImageFlipDigit digit) {
		this.digit = digit;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		float alpha = ((Float) animation.getAnimatedValue()).floatValue();
		this.digit.startScale = alpha;
		float progress = animation.getAnimatedFraction();
		this.digit.alpha5 = progress;
	}
}
