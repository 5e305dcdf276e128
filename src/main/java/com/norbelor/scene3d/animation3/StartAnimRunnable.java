/*
 * Springs the owner back to rotation 0 and alpha 1, without delay, when run.
 */
package com.norbelor.scene3d.animation3;

class StartAnimRunnable implements Runnable {
		final ScrollFadeAnimation owner;

		StartAnimRunnable(ScrollFadeAnimation owner) {
			this.owner = owner;
		}

		public void run() {
			owner.animateTo(0, 1, 0);
		}
	}
