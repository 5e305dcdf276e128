/*
 * Chains the two last curl phases: when the fold animator from PageCurlEffect.animateCurlFold
 * ends, the unfold phase starts. A cancelled fold starts no follow-up phase.
 */
package com.norbelor.scene3d.animation;

import com.evtadex.engine.animation.animator.Animator;
import com.evtadex.engine.animation.animator.AnimatorListener;

class CurlEndListener implements AnimatorListener {

	final PageCurlEffect effect;

	CurlEndListener(PageCurlEffect effect) {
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
		effect.animateCurlUnfold();
	}

	@Override
	public void onCancel(Animator animation) {
	}
	
}
