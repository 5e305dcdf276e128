/*
 * Ends the incoming half of a flip: on end or cancel it clears flipping, so drawSelf leaves the
 * flip shader and returns to the owner's alpha, and it resets rotation and scale to rest.
 */
package com.norbelor.launcher.widget.clockweather.glview.flip;

import com.nineoldandroids.animation.Animator;

class FlipEndListener implements Animator.AnimatorListener {
	final FlipDigitSprite sprite;

	FlipEndListener(FlipDigitSprite sprite) {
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
		this.sprite.rotation = 0.0F;
		this.sprite.scale = 1.0F;
		this.sprite.flipping = false;
	}

	@Override
	public void onAnimationCancel(Animator animation) {
		this.sprite.rotation = 0.0F;
		this.sprite.scale = 1.0F;
		this.sprite.flipping = false;
	}
}
