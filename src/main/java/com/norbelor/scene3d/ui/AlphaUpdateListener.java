/*
 * Drives the dialog's alpha from an animator's fraction, fading it in or out within the range 0.05
 * to 1.0.
 */
package com.norbelor.scene3d.ui;

import com.nineoldandroids.animation.ValueAnimator;

class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final HideAppsDialog dialog;
	final boolean showing;

	AlphaUpdateListener(HideAppsDialog dd, boolean on) {
		dialog = dd;
		showing = on;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator anim) {
		// Hiding reverses the fraction, so the alpha ends at 0.05 rather than 0.
		if (showing)
			dialog.setAlpha(0.05F + 0.95f * anim.getAnimatedFraction());
		else
			dialog.setAlpha(0.05F + 0.95f * (1F - anim.getAnimatedFraction()));
	}

}
