/*
 * Interpolates the wobble angle linearly from start to end as the swing animator moves from 0 to
 * 1. Halfway from 0 to -18 it gives -9.
 */
package com.norbelor.scene3d.wobble;

import com.evtadex.engine.animation.animator.UpdateListener;

class WobbleValueListener implements UpdateListener {
	final WobbleEffect owner;
	final float startValue;
	final float endValue;

	WobbleValueListener(WobbleEffect effect, float start, float end) {
		owner = effect;
		startValue = start;
		endValue = end;
	}

	@Override
	public void onUpdate(float value) {
		owner.currentAngle = startValue + (endValue - startValue) * value;
	}
}
