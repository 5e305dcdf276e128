/*
 * When the bounce animator ends, starts RandomSlideView's final 200 ms slide to offset zero; a
 * cancel finishes the animation instead, skipping that slide.
 */
package com.norbelor.scene3d.anim.shatter;

import com.evtadex.engine.animation.animator.Animator;
import com.evtadex.engine.animation.animator.AnimatorListener;

class RandomPlayListener implements AnimatorListener {
	final RandomSlideView owner;

	RandomPlayListener(RandomSlideView owner) {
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
