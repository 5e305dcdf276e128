/*
 * Starts the owner's prepared animator when posted to the UI thread.
 */
package com.norbelor.scene3d.animation3;

class WidgetStartRunnable implements Runnable {
		final WidgetAnimation owner;

		WidgetStartRunnable(WidgetAnimation owner) {
			this.owner = owner;
		}

		public void run() {
			owner.animator.start();
		}
	}
