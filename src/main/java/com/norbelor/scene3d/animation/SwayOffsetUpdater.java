/*
 * Linearly interpolates a SwayEffect's angle from startAngle to endAngle by the animator's
 * fraction; for example, 20 to 0 at 0.75 gives 5.
 */
package com.norbelor.scene3d.animation;

import com.evtadex.engine.animation.animator.UpdateListener;

class SwayOffsetUpdater implements UpdateListener {
	final SwayEffect owner;
	final float endAngle;
	final float startAngle;
	SwayOffsetUpdater(SwayEffect owner, float startAngle, float endAngle) {
		this.owner = owner;
		this.startAngle = startAngle;
		this.endAngle = endAngle;
	}
	@Override
	public void onUpdate(float percent) {
		owner.angle = startAngle + (endAngle - startAngle) * percent;
	}
}
