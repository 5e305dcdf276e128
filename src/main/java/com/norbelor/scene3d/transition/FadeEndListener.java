package com.norbelor.scene3d.transition;

import com.evtadex.engine.animation.animator.Animator;
import com.engine.gl.animation.tween.AnimatorListener;

class FadeEndListener implements AnimatorListener {

	final FadeAnimation owner;

	FadeEndListener(FadeAnimation owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationStart(final Animator animation) {
	}

	@Override
	public void onAnimationRepeat(final Animator animation) {

	}

	@Override
	public void onAnimationEnd(final Animator animation) {
		// Clearing the timer before finishAnimation lets later stop or onNotify calls skip it.
		owner.animator = null;
		owner.finishAnimation();
	}

	@Override
	public void onAnimationCancel(final Animator animation) {
		owner.finishAnimation();
	}

}
