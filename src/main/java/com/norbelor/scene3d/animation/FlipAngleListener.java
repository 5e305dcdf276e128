/*
 * Copies the animated value straight into angle; animateBack's animator itself runs from the
 * current angle to 0.
 */
package com.norbelor.scene3d.animation;

import com.evtadex.engine.animation.animator.UpdateListener;

class FlipAngleListener implements UpdateListener {

	final PageFlipEffect effect;

	FlipAngleListener(PageFlipEffect effect) {
		this.effect = effect;
	}

	@Override
	public void onUpdate(float fraction) {
		effect.angle = fraction;
	}

}
