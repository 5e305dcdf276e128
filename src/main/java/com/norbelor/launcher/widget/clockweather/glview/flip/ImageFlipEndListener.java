/*
 * On end or cancel, resets the digit's rotation to 0 and its scaleX to 1 and clears flipping,
 * leaving the same rest state whether the animation finished or was stopped.
 */
package com.norbelor.launcher.widget.clockweather.glview.flip;

import com.nineoldandroids.animation.Animator;

class ImageFlipEndListener implements Animator.AnimatorListener {
	final ImageFlipDigit digit;

	ImageFlipEndListener(ImageFlipDigit digit) {
		this.digit = digit;
	}

	@Override
	public void onAnimationStart(Animator animation) {
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		this.digit.rotation = 0.0F;
		this.digit.scaleX = 1.0F;
		this.digit.flipping = false;
	}

	@Override
	public void onAnimationCancel(Animator animation) {
		this.digit.rotation = 0.0F;
		this.digit.scaleX = 1.0F;
		this.digit.flipping = false;
	}
}
