/*
 * Drives the fade-in phase while the owner runs; fraction 0.5 gives rotation 315 (on the way from
 * 270 to 360) and alpha 0.5.
 */
package com.norbelor.scene3d.transition;

import com.evtadex.engine.animation.animator.UpdateListener;

class FadeUpdater implements UpdateListener {

	final FadeAnimation owner;

	FadeUpdater(FadeAnimation owner) {
		this.owner = owner;
	}

	@Override
	public void onUpdate(float fraction) {
		if (owner.isRunning()) {
			owner.rotation = 270 + 90 * fraction;
			owner.boundView.setAlpha(fraction);
		}
	}

}
