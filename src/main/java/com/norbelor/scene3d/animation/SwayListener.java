/*
 * Handles the end of a SwayEffect spring-back. Completion and cancellation both call
 * resetAnimation, so the effect stops and leaves its host without chaining further.
 */
package com.norbelor.scene3d.animation;

import com.evtadex.engine.animation.animator.Animator;
import com.evtadex.engine.animation.animator.AnimatorListener;

class SwayListener implements AnimatorListener {
	final SwayEffect owner;
	SwayListener(SwayEffect owner) {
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
		owner.resetAnimation();
	}
	@Override
	public void onCancel(Animator animation) {
		owner.resetAnimation();
	}
}
