/*
 * Overshoot curve for SpinAnimationView: with u = t - 1 it returns u²((tension + 1)u + tension) +
 * 1, giving 0 at t = 0, about 1.0035 at t = 0.9 and 1 at t = 1.
 */
package com.norbelor.scene3d.anim.transition;

import android.view.animation.Interpolator;

class OvershootInterpolator2 implements Interpolator{
	final SpinAnimationView owner;
	final long duration;
	private float tension;

	OvershootInterpolator2(SpinAnimationView owner, long duration) {
		this.owner = owner;
		this.duration = duration;
		tension = 0.50158f;
	}
	
	public float getInterpolation(float t) {
		// _o_t = t * t * ((tension + 1) * t + tension)
		// o_t = _o_t + 1
		t = t * duration / duration - 1.0f;
		return 1.0f * (t * t * ((tension + 1) * t + tension) + 1.0f) + 0.0f;
	}
}
