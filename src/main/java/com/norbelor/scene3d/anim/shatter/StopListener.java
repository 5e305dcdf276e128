/*
 * Ends SlideView's last stage: whether the slide animator ends or is cancelled, finishAnimation
 * restores alpha and removes the animation from its host.
 */
package com.norbelor.scene3d.anim.shatter;

import com.evtadex.engine.animation.animator.Animator;
import com.evtadex.engine.animation.animator.AnimatorListener;

class StopListener implements AnimatorListener {
	final SlideView owner;

	StopListener(SlideView owner) {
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
		owner.finishAnimation();
	}

	@Override
	public void onCancel(Animator animation) {
		owner.finishAnimation();
	}
	
}
