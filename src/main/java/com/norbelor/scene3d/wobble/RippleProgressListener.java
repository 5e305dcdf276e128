/*
 * Copies animator progress (0..2) into the ripple effect, ignoring updates once the effect is no
 * longer running.
 */
package com.norbelor.scene3d.wobble;

import com.evtadex.engine.animation.animator.UpdateListener;

class RippleProgressListener implements UpdateListener {
	final RippleEffect owner;

	RippleProgressListener(RippleEffect effect) {
		owner = effect;
	}

	@Override
	public void onUpdate(float progress) {
		if (owner.isRunning()) {
			owner.progress = progress;
		}
	}
}
