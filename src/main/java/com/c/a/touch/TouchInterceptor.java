/*
 * Pairs a dispatch hook for events with a press-state change callback.
 */
package com.c.a.touch;

public interface TouchInterceptor {
	public boolean onTouchDispatch(TouchEvent event);
	public void onPressChanged(boolean pressed);
}
