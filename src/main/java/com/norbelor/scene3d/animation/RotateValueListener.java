/*
 * First-phase update: writes the animated value into angle and leaves offsetX and offsetY
 * untouched, unlike RotateAngleListener.
 */
package com.norbelor.scene3d.animation;

import com.evtadex.engine.animation.animator.UpdateListener;

class RotateValueListener implements UpdateListener {

	final RotateEffect effect;

	RotateValueListener(RotateEffect effect) {
		this.effect = effect;
	}

	@Override
	public void onUpdate(float fraction) {
		effect.angle = fraction;
	}

	
}
