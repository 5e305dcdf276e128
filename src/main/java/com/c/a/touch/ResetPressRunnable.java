/*
 * Runnable posted on release that clears the handler's pressed state.
 */
package com.c.a.touch;

final class ResetPressRunnable implements Runnable {
	final TouchHandler handler;
	
	ResetPressRunnable(TouchHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public void run() {
		handler.setPressed(false);
	}
}
