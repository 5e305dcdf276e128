/*
 * Calls PageFlipEffect.onFlipEnd when the animateBack animator ends normally, so the effect stops
 * running and the host is told. A cancelled animator is ignored here.
 */
package com.norbelor.scene3d.animation;

import com.evtadex.engine.animation.animator.Animator;
import com.evtadex.engine.animation.animator.AnimatorListener;

class FlipEndListener implements AnimatorListener {

	final PageFlipEffect effect;

	FlipEndListener(PageFlipEffect effect) {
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
		effect.onFlipEnd();
	}

	@Override
	public void onCancel(Animator animation) {
	}
	
}
