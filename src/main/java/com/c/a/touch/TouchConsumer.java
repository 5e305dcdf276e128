/*
 * Touch group that reports every event as handled, whatever its children or target return.
 */
package com.c.a.touch;

public class TouchConsumer extends TouchGroup {

	public TouchConsumer(TouchTarget target) {
		super(target);
	}
	
	@Override
	public boolean dispatchTouchEvent(TouchEvent event) {
		super.dispatchTouchEvent(event);
		return true;
	}
}
