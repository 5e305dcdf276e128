/*
 * Chains the wobble stages. When a swing ends, it resets the target and count and starts a shake
 * over 250 with no delay; a cancelled swing resets the effect.
 */
package com.norbelor.scene3d.wobble;

import com.evtadex.engine.animation.animator.Animator;
import com.evtadex.engine.animation.animator.AnimatorListener;

class WobbleEndListener implements AnimatorListener {
	final WobbleEffect owner;

	WobbleEndListener(WobbleEffect effect) {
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
		owner.targetAngle = -18;
		owner.cycleCount = 0;
		owner.shake(250, 0);
	}

	@Override
	public void onCancel(Animator animator) {
		owner.reset();
	}

}
