/*
 * Sets the wobble angle to the target angle scaled by the shake animator's value, which runs
 * between 1 and -1.
 */
package com.norbelor.scene3d.wobble;

import com.evtadex.engine.animation.animator.UpdateListener;

class SwingProgressListener implements UpdateListener {
	final WobbleEffect owner;

	SwingProgressListener(WobbleEffect effect) {
		owner = effect;
	}

	@Override
	public void onUpdate(float value) {
		owner.currentAngle = owner.targetAngle * value;
	}
}
