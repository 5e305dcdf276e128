/*
 * Starts the owner's fade-in on the UI thread, reading the field at run time so an animator
 * cleared by stop() is skipped.
 */
package com.norbelor.scene3d.animation.blink;

class FadeInRunnable implements Runnable {
	
	final AnimatedSpriteView owner;
	
	FadeInRunnable(AnimatedSpriteView sprite) {
		this.owner = sprite;
	}
	
	@Override
	public void run() {
		if (owner.fadeInAnim != null) {
			owner.fadeInAnim.start();
		}
	}
}
