/*
 * Runnable that does nothing. It is the second callback passed to removeAppWithCallback.
 */
package com.norbelor.scene3d.ui;

class NoOpRunnable implements Runnable {
	final ItemEventListener owner;
	NoOpRunnable(ItemEventListener listener) {
		owner = listener;
	}
	
	@Override
	public void run() {
		// no-op
	}

}
