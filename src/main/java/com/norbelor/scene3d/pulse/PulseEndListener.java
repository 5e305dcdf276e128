package com.norbelor.scene3d.pulse;

import com.evtadex.engine.animation.animator.Animator;
import com.evtadex.engine.animation.animator.AnimatorListener;

class PulseEndListener implements AnimatorListener {
	final PulseEffect owner;

	PulseEndListener(PulseEffect pulseeffect) {
		owner = pulseeffect;
	}

	@Override
	public void onStart(Animator arg0) {
	}

	@Override
	public void onRepeat(Animator arg0) {
		
	}

	@Override
	public void onEnd(Animator arg0) {
		// release() also clears the animator. End and cancel both go through release(), which
		// notifies the host only once.
		owner.animator = null;
		owner.release();
	}

	@Override
	public void onCancel(Animator arg0) {
		owner.release();
	}

}
