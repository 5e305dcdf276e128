/*
 * Receives a handler's new pressed state, only when the state actually changes.
 */
package com.c.a.touch;

public interface PressStateListener {
	public void onPressChanged(boolean pressed);
}
