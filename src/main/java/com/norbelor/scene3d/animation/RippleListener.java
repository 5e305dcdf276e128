package com.norbelor.scene3d.animation;

import com.nineoldandroids.animation.Animator;

/**
 * Wave listener: it never chains another animation, and onAnimationEnd and onAnimationCancel only
 * reset the effect.
 */
class RippleListener implements Animator.AnimatorListener {
	final RippleEffect owner;
	RippleListener(RippleEffect owner) {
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
		owner.resetAnimation();
	}
	@Override
	public void onAnimationCancel(Animator animation) {
		owner.resetAnimation();
	}
}
