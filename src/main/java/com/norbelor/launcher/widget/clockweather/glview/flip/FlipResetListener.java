/*
 * Ends the outgoing fold of a flip: on end or cancel it releases the sprite's old texture, sets it
 * to null so drawSelf stops drawing it, and puts rotation and scale back to 0 and 1.
 */
package com.norbelor.launcher.widget.clockweather.glview.flip;

import com.nineoldandroids.animation.Animator;

class FlipResetListener implements Animator.AnimatorListener {
	final FlipDigitSprite sprite;

	FlipResetListener(FlipDigitSprite sprite) {
		this.sprite = sprite;
	}

	@Override
	public void onAnimationStart(Animator animation) {
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// Nulling after release makes the second of onAnimationEnd and onAnimationCancel a no-op.
		if (this.sprite.oldTexture != null) {
			this.sprite.oldTexture.release();
			this.sprite.oldTexture = null;
		}
		this.sprite.rotation = 0.0F;
		this.sprite.scale = 1.0F;
	}

	/**
	 * Cancel runs the same cleanup as end, so a flip that is cut short still drops its reference
	 * to the old texture.
	 */
	@Override
	public void onAnimationCancel(Animator animation) {
		if (this.sprite.oldTexture != null) {
			this.sprite.oldTexture.release();
			this.sprite.oldTexture = null;
		}
		this.sprite.rotation = 0.0F;
		this.sprite.scale = 1.0F;
	}
}
