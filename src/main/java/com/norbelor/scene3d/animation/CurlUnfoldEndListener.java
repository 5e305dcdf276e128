package com.norbelor.scene3d.animation;

import com.evtadex.engine.animation.animator.Animator;
import com.engine.core.animation.animator.AnimatorListener;

class CurlUnfoldEndListener implements AnimatorListener {

	final PageCurlEffect effect;

	CurlUnfoldEndListener(PageCurlEffect effect) {
		this.effect = effect;
	}

	@Override
	public void onAnimationStart(Animator animation) {
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}

	/**
	 * The unfold is the last reverse phase, so its end reports completion. A cancel reports
	 * nothing.
	 */
	@Override
	public void onAnimationEnd(Animator animation) {
		effect.finishCurl();
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}
	
}
