/*
 * Bridges a RotateEffect's first swing to its full turn. When the swing ends, the rotation axis
 * moves from the bottom to the top edge. angle is shifted by one full turn, which leaves the
 * rotation itself unchanged, and the matching offsets are computed with the same formula as
 * RotateAngleListener. animateRotation then carries angle on to -360 or 360 over `delay` ms.
 */
package com.norbelor.scene3d.animation;

import com.evtadex.engine.animation.animator.Animator;
import com.evtadex.engine.animation.animator.AnimatorListener;

class RotateLoopListener implements AnimatorListener {

	final RotateEffect owner;
	/**
	 * Duration in ms of the turn phase, not a start delay.
	 */
	final int delay;

	RotateLoopListener(RotateEffect owner, int delay) {
		this.owner = owner;
		this.delay = delay;
	}

	@Override
	public void onStart(Animator animation) {
	}

	@Override
	public void onRepeat(Animator animation) {
	}

	@Override
	public void onEnd(Animator animation) {
		RotateEffect effect = owner;
		// Reverse: the swing ends at 25, so angle becomes -335 and turns to -360. Forward: -35
		// becomes 325 and turns to 360.
		if (effect.reverse) {
			effect.leftPoint.set(-1, effect.boundView.getTop(), 0);
			effect.rightPoint.set(1, effect.boundView.getTop(), 0);
			effect.angle = effect.angle + -360;
			effect.offsetX = -effect.boundView.getHeightUnit() * (1 - (float) Math.cos(Math.toRadians(effect.angle)));
			effect.offsetY = -effect.boundView.getHeightUnit() * (float) Math.sin(Math.toRadians(effect.angle));
			effect.animateRotation(effect.angle, -360, delay);
		} else {
			effect.leftPoint.set(-1, effect.boundView.getTop(), 0);
			effect.rightPoint.set(1, effect.boundView.getTop(), 0);
			effect.angle = effect.angle + 360;
			effect.offsetX = -effect.boundView.getHeightUnit() * (1 - (float) Math.cos(Math.toRadians(effect.angle)));
			effect.offsetY = -effect.boundView.getHeightUnit() * (float) Math.sin(Math.toRadians(effect.angle));
			effect.animateRotation(effect.angle, 360, delay);
		}
	}

	@Override
	public void onCancel(Animator animation) {
	}
	
}
