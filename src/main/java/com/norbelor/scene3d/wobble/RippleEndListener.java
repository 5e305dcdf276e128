/*
 * Stops the ripple effect by calling reset when its animator ends or is cancelled. Only a normal
 * end also clears the owner's animator reference.
 */
package com.norbelor.scene3d.wobble;

import com.evtadex.engine.animation.animator.Animator;
import com.evtadex.engine.animation.animator.AnimatorListener;

class RippleEndListener implements AnimatorListener {
	final RippleEffect owner;

	RippleEndListener(RippleEffect effect) {
		owner = effect;
	}

	@Override
	public void onStart(Animator animator) {
	}

	@Override
	public void onRepeat(Animator animator) {
	}

	@Override
	public void onEnd(Animator animator) {
		owner.animator = null;
		owner.reset();
	}

	@Override
	public void onCancel(Animator animator) {
		owner.reset();
	}

}
