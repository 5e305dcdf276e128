/*
 * Lifecycle listener for the animator that BounceRunnable starts; it holds the runnable, but every
 * callback is empty, so start, repeat, end and cancel change nothing.
 */
package com.norbelor.launcher.widget.clockweather.glview.flip;

import com.nineoldandroids.animation.Animator;

class BounceListener implements Animator.AnimatorListener {
	final BounceRunnable bounce;

	BounceListener(BounceRunnable bounce) {
		this.bounce = bounce;
	}

	@Override
	public void onAnimationStart(Animator animation) {
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}
}
