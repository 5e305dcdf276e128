/*
 * Per-frame update for PageFlipEffect.animateAngle: the animator runs 0..1, and this listener maps
 * that value to an angle between fromAngle and toAngle while fading the view.
 */
package com.norbelor.scene3d.animation;

import com.evtadex.engine.animation.animator.UpdateListener;

class FlipFadeListener implements UpdateListener {

	final PageFlipEffect owner;
	final float fromAngle;
	final float toAngle;

	FlipFadeListener(PageFlipEffect owner, float fromAngle, float toAngle) {
		this.owner = owner;
		this.fromAngle = fromAngle;
		this.toAngle = toAngle;
	}

	@Override
	public void onUpdate(float fraction) {
		PageFlipEffect effect = owner;
		// Updates after stop are dropped, so angle and alpha keep their last values.
		if (!effect.isRunning()) {
			return;
		}
		// Reverse fades the view in from 0; forward fades it out from 1.
		effect.boundView.setAlpha(effect.reverse ? fraction : 1 - fraction);
		effect.angle = fromAngle + (toAngle - fromAngle) * fraction;
	}

}
