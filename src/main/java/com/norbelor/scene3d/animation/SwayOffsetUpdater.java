package com.norbelor.scene3d.animation;

import com.evtadex.engine.animation.animator.UpdateListener;

class SwayOffsetUpdater implements UpdateListener {
	final SwayEffect owner;
	final float angle_to;
	final float angle_from;
	SwayOffsetUpdater(SwayEffect owner, float angle_from, float angle_to) {
		this.owner = owner;
		this.angle_from = angle_from;
		this.angle_to = angle_to;
	}
	/**
	 * Maps 0–1 progress linearly, so -20 to 20 at 0.5 gives 0.
	 */
	@Override
	public void onUpdate(float percent) {
		owner.angle = angle_from + (angle_to - angle_from) * percent;
	}
}
