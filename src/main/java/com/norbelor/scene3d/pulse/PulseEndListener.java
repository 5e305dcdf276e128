/*
 * Ends the pulse effect when its animator finishes or is cancelled. Both paths call release, and a
 * normal end first drops the owner's animator reference.
 */
package com.norbelor.scene3d.pulse;

import com.evtadex.engine.animation.animator.Animator;
import com.evtadex.engine.animation.animator.AnimatorListener;

class PulseEndListener implements AnimatorListener {
	final PulseEffect owner;

	PulseEndListener(PulseEffect effect) {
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
		owner.release();
	}

	@Override
	public void onCancel(Animator animator) {
		owner.release();
	}

}
