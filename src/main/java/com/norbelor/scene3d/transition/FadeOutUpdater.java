/*
 * Drives the rotate-out phase of a FadeAnimation. While the owner runs, it interpolates the
 * rotation linearly from the start angle to the end angle and fades the bound view.
 */
package com.norbelor.scene3d.transition;

import com.evtadex.engine.animation.animator.UpdateListener;

class FadeOutUpdater implements UpdateListener {

	final FadeAnimation owner;
	final float startRotation;
	final float endRotation;

	FadeOutUpdater(FadeAnimation owner, float startRotation, float endRotation) {
		this.owner = owner;
		this.startRotation = startRotation;
		this.endRotation = endRotation;
	}

	@Override
	public void onUpdate(float fraction) {
		// Alpha falls from 1 to 0.
		if (owner.isRunning()) {
			// Example: start 0, end 100 and fraction 0.25 give rotation 25 and alpha 0.75.
			owner.rotation = (startRotation + (endRotation - startRotation) * fraction);
			owner.boundView.setAlpha(1 - fraction);
		}
	}

}
