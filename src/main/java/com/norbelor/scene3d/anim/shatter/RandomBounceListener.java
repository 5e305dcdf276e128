/*
 * Ends RandomSlideView's rise and starts its bounce; a cancel finishes the animation instead.
 */
package com.norbelor.scene3d.anim.shatter;

import com.evtadex.engine.animation.animator.Animator;
import com.evtadex.engine.animation.animator.AnimatorListener;
import com.lannonia.Camera;

class RandomBounceListener implements AnimatorListener {
 final RandomSlideView owner;

	RandomBounceListener(RandomSlideView owner) {
		this.owner = owner;
	}
	@Override
	public void onStart(Animator animation) {
	}
	@Override
	public void onRepeat(Animator animation) {
	}
	@Override
	public void onEnd(Animator animation) {
		final float dt = 16;
		// The bounce is capped at 16 pixels, scaled by the unit scale and converted to GL units.
		float offsetCap = Camera.pixelsToGl(Camera.applyUnitScale(dt));
		// The offset reached becomes the static startOffset shared by every RandomSlideView, and
		// the delay is cleared so the bounce starts at once.
		RandomSlideView.startOffset = owner.offsetY;
		owner.delay = 0;
		owner.bounceIn(offsetCap);
	}
	@Override
	public void onCancel(Animator animation) {
		owner.finishAnimation();
	}
}
