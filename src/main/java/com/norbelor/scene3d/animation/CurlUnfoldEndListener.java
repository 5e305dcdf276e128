/*
 * Closes the curl sequence: when the unfold animator ends, finishCurl asks the host to stop the
 * animation and clears animator. Cancellation does nothing here.
 */
package com.norbelor.scene3d.animation;

import com.evtadex.engine.animation.animator.Animator;
import com.evtadex.engine.animation.animator.AnimatorListener;

class CurlUnfoldEndListener implements AnimatorListener {

	final PageCurlEffect effect;

	CurlUnfoldEndListener(PageCurlEffect effect) {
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
		effect.finishCurl();
	}

	@Override
	public void onCancel(Animator animation) {
	}
	
}
