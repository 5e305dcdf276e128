/*
 * Ends the slide phase of animateCurl. In reverse it clears animator and starts the fold phase,
 * which then leads to the unfold phase. Forward, finishCurl ends the effect at once.
 */
package com.norbelor.scene3d.animation;

import com.evtadex.engine.animation.animator.Animator;
import com.evtadex.engine.animation.animator.AnimatorListener;

class CurlRestartListener implements AnimatorListener {

	final PageCurlEffect effect;

	CurlRestartListener(PageCurlEffect effect) {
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
		if (effect.reverse) {
			effect.animator = null;
			effect.animateCurlFold();
		} else {
			effect.finishCurl();
		}
	}

	@Override
	public void onCancel(Animator animation) {
	}
	
}
