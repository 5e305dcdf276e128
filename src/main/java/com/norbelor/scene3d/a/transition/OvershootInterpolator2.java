/*
 * SpinTransitionView builds this interpolator for its animator with a fixed tension of 0.50158;
 * the duration it passes cancels out of the input, so it does not change the curve.
 */
package com.norbelor.scene3d.a.transition;

import android.view.animation.Interpolator;

class OvershootInterpolator2 implements Interpolator {
	final SpinTransitionView owner;
	private float tension;
	final long duration;

	OvershootInterpolator2(SpinTransitionView owner, long duration) {
		this.owner = owner;
		this.duration = duration;
		this.tension = 0.50158F;
	}

	// Back ease-out: passes slightly beyond 1 before settling.
	@Override
	public float getInterpolation(float input) {
		// Maps input t to (t-1)^2((s+1)(t-1)+s)+1, so input 0 maps to 0 and input 1 maps to 1.
		float result = input * this.duration / this.duration - 1.0F;
		return result * result * ((this.tension + 1.0F) * result + this.tension) + 1.0F;
	}
}
