/*
 * Makes the owner's bound view visible and starts forward sprite playback when the fade-in begins,
 * so the view appears while its alpha is still near 0.
 */
package com.norbelor.scene3d.animation.blink;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

class FadeInListener extends AnimatorListenerAdapter {
	
	final AnimatedSpriteView owner;
	
	FadeInListener(AnimatedSpriteView owner) {
		this.owner = owner;
	}
	
	@Override
	public void onAnimationStart(Animator animator) {
		owner.boundView.setVisible(true);
		owner.beginForwardPlay();
	}
	
}
