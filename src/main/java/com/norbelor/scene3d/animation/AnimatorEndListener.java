/*
 * Adapts FadeEffect to the nineoldandroids Animator.AnimatorListener interface so that its hide
 * phase can be closed from animator callbacks. The listener holds one FadeEffect reference and
 * keeps no state of its own.
 */
package com.norbelor.scene3d.animation;

import com.nineoldandroids.animation.Animator;

class AnimatorEndListener implements Animator.AnimatorListener {

	final FadeEffect effect;

	AnimatorEndListener(FadeEffect effect) {
		this.effect = effect;
	}

	@Override
	public void onAnimationStart(Animator animator) {
	}

	@Override
	public void onAnimationRepeat(Animator animator) {
	}

	/**
	 * onAnimationEnd and onAnimationCancel both call finishHide, so either callback ends the hide.
	 */
	@Override
	public void onAnimationEnd(Animator animator) {
		effect.finishHide();
	}

	@Override
	public void onAnimationCancel(Animator animator) {
		effect.finishHide();
	}

}
