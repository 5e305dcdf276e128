/*
 * Delayed long-press check that fires the handler's contextual click at most once per press, and
 * only while the press is still held and the handler is attached to a parent.
 */
package com.c.a.touch;

class LongPressChecker implements Runnable {
	final TouchHandler handler;
	private int savedGeneration;
	
	LongPressChecker(TouchHandler handler) {
		this.handler = handler;
	}
	@Override
	public void run() {
		if (handler.pressed && handler.parent != null) {
			// A changed generation means setHandler ran after this check was posted, so the press
			// is stale and is ignored.
			if (savedGeneration == handler.handlerGeneration && !handler.longPressTriggered && handler.performContextualClick()) {
				handler.longPressTriggered = true;
			}
		}
	}
	
	public void snapshotGeneration() {
		savedGeneration = handler.handlerGeneration;
	}
}
