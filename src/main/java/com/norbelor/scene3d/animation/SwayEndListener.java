/*
 * Handles the end of each SwayEffect angle animation. A nonzero final angle triggers springBack to
 * 0, while a zero angle or a cancellation resets the effect.
 */
package com.norbelor.scene3d.animation;

import com.evtadex.engine.animation.animator.Animator;
import com.evtadex.engine.animation.animator.AnimatorListener;

class SwayEndListener implements AnimatorListener {
	final SwayEffect owner;
	SwayEndListener(SwayEffect owner) {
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
		if (0 != owner.angle) {
			owner.springBack();
		} else {
			owner.resetAnimation();
		}
	}

	@Override
	public void onCancel(Animator animation) {
		owner.resetAnimation();
	}

}
