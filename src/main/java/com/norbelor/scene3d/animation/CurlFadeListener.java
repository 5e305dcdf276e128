/*
 * Per-frame update for PageCurlEffect.animateCurl: maps the animator's 0..1 value linearly to
 * offset between fromValue and toValue and, when fadeIn is set, drives the bound view's alpha.
 */
package com.norbelor.scene3d.animation;

import com.evtadex.engine.animation.animator.UpdateListener;

class CurlFadeListener implements UpdateListener {

	final PageCurlEffect owner;
	final boolean fadeIn;
	final float fromValue;
	final float toValue;
	
	CurlFadeListener(PageCurlEffect owner, boolean fadeIn, float from, float to) {
		this.owner = owner;
		this.fadeIn = fadeIn;
		this.fromValue = from;
		this.toValue = to;
	}

	@Override
	public void onUpdate(float fraction) {
		// Updates after the effect has stopped are dropped, so a cancelled phase writes no fields.
		if (!owner.isRunning()) {
			return;
		}
		if (fadeIn) {
			// Reverse fades the view in from 0 to 1; forward fades it out from 1 to 0.
			owner.boundView.setAlpha(owner.reverse ? fraction : 1 - fraction);
		}
		owner.offset = fromValue + (toValue - fromValue) * fraction;
	}


}
