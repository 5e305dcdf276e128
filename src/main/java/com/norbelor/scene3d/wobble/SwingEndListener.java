/*
 * Damps the repeating shake by raising the owner's target angle by 0.9 on each repeat and counting
 * the cycle. End or cancel resets the effect.
 */
package com.norbelor.scene3d.wobble;

import com.evtadex.engine.animation.animator.Animator;
import com.evtadex.engine.animation.animator.AnimatorListener;

class SwingEndListener implements AnimatorListener {
	final WobbleEffect owner;

	SwingEndListener(WobbleEffect effect) {
		owner = effect;
	}

	@Override
	public void onStart(Animator animator) {
		owner.delay = 0;
	}

	@Override
	public void onRepeat(Animator animator) {

		// each swing gets smaller; once it has died out, pause before starting over
		owner.targetAngle -= -0.9f;
		owner.cycleCount++;

		// Starting from -18 and a count of 0, this first holds on the 21st repeat, when the target
		// is about 0.9.
		if (owner.cycleCount % 2 == 1 && owner.targetAngle >= -0.1f) {
			owner.targetAngle = -18;
			owner.currentAngle = 0;
			if (owner.animator != null) {
				owner.animator.cancel();
			}
			owner.delay = 2000;
		}

	}

	@Override
	public void onEnd(Animator animator) {
		owner.reset();
	}

	@Override
	public void onCancel(Animator animator) {
		owner.reset();
	}

}
