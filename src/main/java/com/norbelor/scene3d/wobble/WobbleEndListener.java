package com.norbelor.scene3d.wobble;

import com.evtadex.engine.animation.animator.Animator;
import com.evtadex.engine.animation.animator.AnimatorListener;

class WobbleEndListener implements AnimatorListener {
	final WobbleEffect owner;

	WobbleEndListener(WobbleEffect wobbleeffect) {
		owner = wobbleeffect;
	}

	@Override
	public void onStart(Animator arg0) {
	}

	@Override
	public void onRepeat(Animator arg0) {
	}

	@Override
	public void onEnd(Animator arg0) {
		// After the swing reaches -18, the shake starts at full amplitude with no delay.
		owner.targetAngle = -18;
		owner.cycleCount = 0;
		owner.shake(250, 0);
	}

	@Override
	public void onCancel(Animator arg0) {
		// A cancelled swing ends the whole effect.
		owner.reset();
	}

}
