/*
 * Sends both normal completion and cancellation of a SpinFadeEffect animator to finishAnimation,
 * so either way the effect leaves its host and settles alpha.
 */
package com.norbelor.scene3d.animation;

import com.evtadex.engine.animation.animator.Animator;
import com.evtadex.engine.animation.animator.AnimatorListener;

class SpinFadeListener implements AnimatorListener {
	final SpinFadeEffect owner;
	SpinFadeListener(SpinFadeEffect owner) {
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
