package com.norbelor.scene3d.pulse;

import com.evtadex.engine.animation.animator.UpdateListener;

class PulseProgressListener implements UpdateListener {
	final PulseEffect owner;

	PulseProgressListener(PulseEffect effect) {
		owner = effect;
	}

	@Override
	public void onUpdate(float progress) {
		// Updates arriving after the effect stopped leave progress and scale unchanged.
		if (owner.isRunning()) {
			owner.progress = progress;
			// scale grows to 1.15 in the first half, then shrinks back to 1
			if (progress < 0.5f) {
				// Progress 0.25 gives 1 + 0.15 × 0.5 = 1.075.
				owner.scale = 1 + 0.15f * progress * 2;
			} else {
				// Progress 0.75 gives 1.15 − 0.075 = 1.075; progress 1 gives 1.0.
				owner.scale = 1.15f - 0.15f * (progress - 0.5f) * 2;
			}
		}
	}
}
