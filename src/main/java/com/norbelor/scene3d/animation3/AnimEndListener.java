/*
 * Forwards both the end and the cancellation of a ScrollFadeAnimation animator to the owner's
 * notifyHost, so the host stops the animation and opacity is restored either way.
 */
package com.norbelor.scene3d.animation3;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

class AnimEndListener extends AnimatorListenerAdapter {
	final ScrollFadeAnimation owner;

	AnimEndListener(ScrollFadeAnimation paramScrollFadeAnimation) {
		owner = paramScrollFadeAnimation;
	}
	@Override
	public void onAnimationEnd(Animator animation) {
		super.onAnimationEnd(animation);
		owner.notifyHost();
	}
	@Override
	public void onAnimationCancel(Animator animation) {
		super.onAnimationCancel(animation);
		owner.notifyHost();
	}

}
