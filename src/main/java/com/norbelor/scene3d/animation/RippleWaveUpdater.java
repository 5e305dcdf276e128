/*
 * Turns a RippleEffect's offset into a damped cosine. The captured amplitude shrinks linearly to
 * zero while the phase makes one full turn.
 */
package com.norbelor.scene3d.animation;

import com.nineoldandroids.animation.ValueAnimator;

class RippleWaveUpdater implements ValueAnimator.AnimatorUpdateListener {
	final RippleEffect owner;
	final float amplitude;

	RippleWaveUpdater(RippleEffect owner, float amplitude) {
		this.owner = owner;
		this.amplitude = amplitude;
	}
	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		if (!owner.isRunning()) {
			return;
		}
		float percent = (Float) animation.getAnimatedValue();
		// At fraction 0.5 with amplitude 100, offset is 50 times cos(pi), which is -50.
		float scale = (1 - percent) * amplitude;
		double phase = 2 * Math.PI * percent;
		owner.offset = scale * (float) Math.cos(phase);
	}

}
