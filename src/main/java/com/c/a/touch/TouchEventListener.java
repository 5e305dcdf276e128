/*
 * Hook called first for each event; returning false skips all click handling.
 */
package com.c.a.touch;

public interface TouchEventListener {
	public boolean onTouchEvent(TouchEvent event);
}
