/*
 * Starts a prepared dialog animator when run; animateAlpha posts it to the UI thread.
 */
package com.norbelor.scene3d.ui;

import com.nineoldandroids.animation.ValueAnimator;

class StartAnimRunnable implements Runnable {
	final HideAppsDialog dialog;
	final ValueAnimator animator;

	StartAnimRunnable(HideAppsDialog d1, ValueAnimator a) {
		dialog = d1;
		animator = a;
	}

	@Override
	public void run() {
		animator.start();
	}

}
