/*
 * Handles the fade-out side of AnimatedSpriteView: reverse playback begins with the fade, and when
 * the fade ends the view is hidden and onFadeOutEnd stops the animation.
 */
package com.norbelor.scene3d.animation.blink;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

class FadeOutListener extends AnimatorListenerAdapter {

	final AnimatedSpriteView owner;

	FadeOutListener(AnimatedSpriteView owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationStart(Animator animator) {
		owner.beginReversePlay();
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		owner.boundView.setVisible(false);
		owner.onFadeOutEnd();
	}
}
