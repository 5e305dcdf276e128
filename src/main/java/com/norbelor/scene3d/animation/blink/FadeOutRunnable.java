/*
 * Starts the owner's fade-out on the UI thread, unless stop() has cleared it before the task runs.
 */
package com.norbelor.scene3d.animation.blink;

class FadeOutRunnable implements Runnable {
	
	final AnimatedSpriteView owner;
	
	FadeOutRunnable(AnimatedSpriteView sprite) {
		this.owner = sprite;
	}

	@Override
	public void run() {
		if (owner.fadeOutAnim != null) {
			owner.fadeOutAnim.start();
		}
	}
}
