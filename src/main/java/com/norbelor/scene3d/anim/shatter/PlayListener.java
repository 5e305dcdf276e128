/*
 * Chains SlideView's stages: when the bounce animator ends, slideIn settles the offset at zero; a
 * cancel instead finishes the whole animation, so no slide follows.
 */
package com.norbelor.scene3d.anim.shatter;

import com.evtadex.engine.animation.animator.Animator;
import com.evtadex.engine.animation.animator.AnimatorListener;

class PlayListener implements AnimatorListener {
	final SlideView owner;

	PlayListener(SlideView owner) {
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
		owner.slideIn();
	}
	@Override
	public void onCancel(Animator animation) {
		owner.finishAnimation();
	}
}
