/*
 * Success callback for an app removal. It refreshes the listener's folder only if the flag
 * captured at construction is true.
 */
package com.norbelor.scene3d.ui;

class RefreshRunnable implements Runnable {
	final ItemEventListener owner;
	final boolean refresh;
	RefreshRunnable(ItemEventListener listener, boolean refresh) {
		owner = listener;
		this.refresh = refresh;
	}

	@Override
	public void run() {
		if (refresh) {
			owner.owner.refresh();
		}
	}

}
