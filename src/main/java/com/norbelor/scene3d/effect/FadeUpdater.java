/*
 * Feeds animator values into FadeWidget's alpha and scale while it runs.
 */
package com.norbelor.scene3d.effect;

import com.evtadex.engine.animation.animator.UpdateListener;

class FadeUpdater implements UpdateListener {
	final FadeWidget owner;

	FadeUpdater(FadeWidget animWidget) {
		owner = animWidget;
	}

	@Override
	public void onUpdate(float value) {
		if (!this.owner.isRunning()) {
			return;
		}
		this.owner.alpha = 1 - value;
		// Value 1 gives alpha 0 and scale about 0.8.
		this.owner.scale = -0.19999999f * value + 1;
	}
}
