/*
 * Handles the end of each RippleEffect offset animation. A nonzero offset starts the decaying
 * wave; a zero offset resets the effect. Cancel and repeat callbacks do nothing.
 */
package com.norbelor.scene3d.animation;

import com.nineoldandroids.animation.Animator;

class RippleEndListener implements Animator.AnimatorListener {
	final RippleEffect owner;
	RippleEndListener(RippleEffect owner) {
		this.owner = owner;
	}
	@Override
	public void onAnimationStart(Animator animation) {
	}
	@Override
	public void onAnimationRepeat(Animator animation) {
	}
	@Override
	public void onAnimationEnd(Animator animation) {
		if (0 != owner.offset) {
			owner.startWaveAnimation();
		} else {
			owner.resetAnimation();
		}
	}
	@Override
	public void onAnimationCancel(Animator animation) {
	}
}
