package com.norbelor.scene3d.animation;

import com.evtadex.engine.animation.animator.Animator;
import com.engine.core.animation.animator.AnimatorListener;

class CurlRestartListener implements AnimatorListener {

	final PageCurlEffect effect;

	CurlRestartListener(PageCurlEffect effect) {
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
		// A reverse drop continues into the fold phase, while a forward slide finishes here.
		if (effect.reverse) {
			effect.animator = null;
			effect.animateCurlFold();
		} else {
			effect.finishCurl();
		}
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}
	
}
