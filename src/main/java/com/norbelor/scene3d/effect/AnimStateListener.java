package com.norbelor.scene3d.effect;

import com.nineoldandroids.animation.Animator;

class AnimStateListener implements Animator.AnimatorListener {
	final FboAnimWidget owner;

	AnimStateListener(FboAnimWidget animWidget) {
		owner = animWidget;
	}

	@Override
	public void onAnimationStart(Animator animator) {
	}

	@Override
	public void onAnimationRepeat(Animator animator) {
	}

	/**
	 * Clears the owner's animator and then releases. Callback onAnimationCancel releases but leaves
	 * the animator set.
	 */
	@Override
	public void onAnimationEnd(Animator animator) {
		this.owner.animator = null;
		this.owner.releaseResources();
	}

	@Override
	public void onAnimationCancel(Animator animator) {
		this.owner.releaseResources();
	}
}
