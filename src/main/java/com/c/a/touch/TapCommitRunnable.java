/*
 * Delayed task that turns a pending tap into a press, then starts the long-press timer shortened
 * by the tap timeout already spent.
 */
package com.c.a.touch;

import android.view.ViewConfiguration;

final class TapCommitRunnable implements Runnable {
	final TouchHandler handler;
	
	TapCommitRunnable(TouchHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public void run() {
		handler.tapPending = false;
		handler.setPressed(true);
		handler.startLongPress(ViewConfiguration.getTapTimeout());
	}
}
