/*
 * Sets angle from the animated value and derives the matching translation: offsetX = -h(1 - cos
 * angle) and offsetY = -h sin angle, where h is the height unit. At 90 both are -h; at 360 both
 * are 0.
 */
package com.norbelor.scene3d.animation;

import com.evtadex.engine.animation.animator.UpdateListener;

class RotateAngleListener implements UpdateListener {

	final RotateEffect effect;

	RotateAngleListener(RotateEffect effect) {
		this.effect = effect;
	}

	@Override
	public void onUpdate(float fraction) {
		effect.angle = fraction;
		effect.offsetX = -effect.boundView.getHeightUnit() * (1 - (float) Math.cos(Math.toRadians(effect.angle)));
		effect.offsetY = -effect.boundView.getHeightUnit() * (float) Math.sin(Math.toRadians(effect.angle));
	}

	
}
