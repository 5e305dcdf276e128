package com.norbelor.scene3d.wobble;

import com.evtadex.engine.animation.animator.Animator;
import com.evtadex.engine.animation.animator.AnimatorListener;

class RippleEndListener implements AnimatorListener {
	final RippleEffect owner;

	RippleEndListener(RippleEffect rippleeffect) {
		owner = rippleeffect;
	}

	@Override
	public void onStart(Animator arg0) {
	}

	@Override
	public void onRepeat(Animator arg0) {
	}

	@Override
	public void onEnd(Animator arg0) {
		// Only a finished run drops the animator. After a cancel it stays set, and onRelease still
		// reads it.
		owner.animator = null;
		owner.reset();
	}

	@Override
	public void onCancel(Animator arg0) {
		owner.reset();
	}

}
