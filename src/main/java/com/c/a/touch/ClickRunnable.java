/*
 * Runnable posted on release that delivers the click through the handler's performClick.
 */
package com.c.a.touch;

final class ClickRunnable implements Runnable {
	final TouchHandler handler;
	
	ClickRunnable(TouchHandler handler) {
		this.handler = handler;
	}
	
	@Override
	public void run() {
		handler.performClick();
	}
}
