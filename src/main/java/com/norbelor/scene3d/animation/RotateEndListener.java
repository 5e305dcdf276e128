/*
 * Ends a RotateEffect's turn phase: both a normal end and a cancellation call onRotationEnd, which
 * stops the host animation once and clears the animator.
 */
package com.norbelor.scene3d.animation;

import com.evtadex.engine.animation.animator.Animator;
import com.evtadex.engine.animation.animator.AnimatorListener;

class RotateEndListener implements AnimatorListener {

	final RotateEffect effect;

	RotateEndListener(RotateEffect effect) {
		this.effect = effect;
	}

	@Override
	public void onStart(Animator animation) {
	}

	@Override
	public void onRepeat(Animator animation) {
	}

	@Override
	public void onEnd(Animator animation) {
		effect.onRotationEnd();
	}

	@Override
	public void onCancel(Animator animation) {
		effect.onRotationEnd();
	}
	
}
