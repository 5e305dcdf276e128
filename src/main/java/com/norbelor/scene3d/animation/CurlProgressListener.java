/*
 * Fold-phase update: shading and offset rise linearly to their peak at 0.5 and fall back to zero
 * at 1.
 */
package com.norbelor.scene3d.animation;

import com.evtadex.engine.animation.animator.UpdateListener;

class CurlProgressListener implements UpdateListener {

	final PageCurlEffect effect;
	final static float maxShading = 0.9f;

	CurlProgressListener(PageCurlEffect effect) {
		this.effect = effect;
	}

	@Override
	public void onUpdate(float fraction) {
		// For example, fraction 0.25 gives shading 0.45 and half of curlOffset; fraction 0.5 gives
		// 0.9 and the full curlOffset.
		if (fraction < 0.5f) {
			effect.shading = fraction * 2 * maxShading;
			effect.offset = effect.curlOffset * fraction * 2;
		} else {
			effect.shading = (1 - fraction) * 2 * maxShading;
			effect.offset = effect.curlOffset * (1 - fraction) * 2;
		}
	}

	
}
