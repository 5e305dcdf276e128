package com.norbelor.scene3d.animation;

import com.evtadex.engine.animation.animator.Animator;
import com.engine.core.animation.animator.AnimatorListener;

class RotateEndListener implements AnimatorListener {

	final RotateEffect effect;

	RotateEndListener(RotateEffect effect) {
		this.effect = effect;
	}

	@Override
	public void onAnimationStart(Animator animation) {
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		effect.onRotationEnd();
	}

	@Override
	public void onAnimationCancel(Animator animation) {
		// Both end and cancel finish the rotation. The running check in onRotationEnd notifies the
		// host once.
		effect.onRotationEnd();
	}
	
}
