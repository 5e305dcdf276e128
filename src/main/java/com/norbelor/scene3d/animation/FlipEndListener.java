package com.norbelor.scene3d.animation;

import com.evtadex.engine.animation.animator.Animator;
import com.engine.core.animation.animator.AnimatorListener;

/**
 * Ends the flip once animateBack completes. A cancel does not call onFlipEnd.
 */
class FlipEndListener implements AnimatorListener {

	final PageFlipEffect effect;

	FlipEndListener(PageFlipEffect effect) {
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
		effect.onFlipEnd();
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}
	
}
