/*
 * Ends the fade-in phase of a FadeAnimation. A normal end clears the owner's animator before
 * finishAnimation, while a cancel only calls finishAnimation, whose running check makes a repeated
 * call return early.
 */
package com.norbelor.scene3d.transition;

import com.evtadex.engine.animation.animator.Animator;
import com.evtadex.engine.animation.animator.AnimatorListener;

class FadeEndListener implements AnimatorListener {

	final FadeAnimation owner;

	FadeEndListener(FadeAnimation owner) {
		this.owner = owner;
	}

	@Override
	public void onStart(final Animator animation) {
	}

	@Override
	public void onRepeat(final Animator animation) {

	}

	@Override
	public void onEnd(final Animator animation) {
		owner.animator = null;
		owner.finishAnimation();
	}

	@Override
	public void onCancel(final Animator animation) {
		owner.finishAnimation();
	}

}
