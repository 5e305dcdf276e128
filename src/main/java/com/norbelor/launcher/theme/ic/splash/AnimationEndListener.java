package com.norbelor.launcher.theme.ic.splash;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * Runs when the splash's three-second progress animation ends. It removes the splash from its
 * parent unless an ad has loaded, in which case the ad stays up until it is closed.
 */
class AnimationEndListener extends AnimatorListenerAdapter {

	final SplashView owner;

	AnimationEndListener(SplashView owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		if (!owner.adLoaded) {
			owner.removeSelf();
		}
	}
	
}
