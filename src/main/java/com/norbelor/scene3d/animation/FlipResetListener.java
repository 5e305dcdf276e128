/*
 * Ends the first flip phase. A reverse flip that stops away from zero (animateAngle ends at -15)
 * swings back with animateBack; otherwise onFlipEnd finishes the effect.
 */
package com.norbelor.scene3d.animation;

import com.evtadex.engine.animation.animator.Animator;
import com.evtadex.engine.animation.animator.AnimatorListener;

class FlipResetListener implements AnimatorListener {

	final PageFlipEffect effect;

	FlipResetListener(PageFlipEffect effect) {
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
		if (effect.reverse && effect.angle != 0) {
			effect.animateBack();
		} else {
			effect.onFlipEnd();
		}
	}

	@Override
	public void onCancel(Animator animation) {
	}
	
}
