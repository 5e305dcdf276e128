/*
 * On end or cancel, releases the digit's oldTexture and sets it to null, then resets rotation to 0
 * and scaleX to 1. Both callbacks run this cleanup, so an animation that is cancelled still gives
 * up its texture reference and leaves the digit at rest.
 */
package com.norbelor.launcher.widget.clockweather.glview.flip;

import com.nineoldandroids.animation.Animator;

class ImageFlipResetListener implements Animator.AnimatorListener {
	final com.norbelor.launcher.widget.clockweather.glview.flip.ImageFlipDigit digit;

	ImageFlipResetListener(
			com.norbelor.launcher.widget.clockweather.glview.flip.ImageFlipDigit digit) {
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
		// Nulling after release makes the second of onAnimationEnd and onAnimationCancel a no-op
		// for the texture.
		if (this.digit.oldTexture != null) {
			this.digit.oldTexture.release();
			this.digit.oldTexture = null;
		}
		this.digit.rotation = 0.0F;
		this.digit.scaleX = 1.0F;
	}

	@Override
	public void onAnimationCancel(Animator animation) {
		if (this.digit.oldTexture != null) {
			this.digit.oldTexture.release();
			this.digit.oldTexture = null;
		}
		this.digit.rotation = 0.0F;
		this.digit.scaleX = 1.0F;
	}
}
