package com.norbelor.scene3d.animation;

import com.evtadex.engine.animation.animator.Animator;
import com.engine.core.animation.animator.AnimatorListener;

class CurlEndListener implements AnimatorListener {

	final PageCurlEffect effect;

	CurlEndListener(PageCurlEffect effect) {
		this.effect = effect;
	}

	@Override
	public void onAnimationStart(Animator animation) {
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}

	/**
	 * The end of the fold starts the unfold phase. A cancelled fold goes no further.
	 */
	@Override
	public void onAnimationEnd(Animator animation) {
		effect.animateCurlUnfold();
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}
	
}
