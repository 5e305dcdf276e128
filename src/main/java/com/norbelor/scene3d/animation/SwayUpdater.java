/*
 * Copies the spring-back animator's value, which already runs from the start angle to 0, into the
 * SwayEffect's angle.
 */
package com.norbelor.scene3d.animation;

import com.evtadex.engine.animation.animator.UpdateListener;

class SwayUpdater implements UpdateListener {
	final SwayEffect owner;
	SwayUpdater(SwayEffect owner) {
		this.owner = owner;
	}
	@Override
	public void onUpdate(float value) {
		owner.angle = value;
	}
}
