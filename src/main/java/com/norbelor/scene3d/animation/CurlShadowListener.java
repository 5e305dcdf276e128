/*
 * Unfold-phase shading: a sine bump scaled by a falling linear factor, zero at both ends. At
 * fraction 0.5 it is 0.5 × 0.9 × 0.5 × 1 = 0.225.
 */
package com.norbelor.scene3d.animation;

import com.evtadex.engine.animation.animator.UpdateListener;

class CurlShadowListener implements UpdateListener {

	final PageCurlEffect effect;
	CurlShadowListener(PageCurlEffect effect) {
		this.effect = effect;
	}

	@Override
	public void onUpdate(float fraction) {
		if (!effect.isRunning()) {
			return;
		}
		effect.shading = (1 - fraction) * CurlProgressListener.maxShading * 0.5f * (float) Math.sin(3.1415925f * fraction);
	}
}
