/*
 * Shared as TouchEvent.EMPTY, it always reports a cancel action and zero movement since the down
 * point.
 */
package com.c.a.touch;

import android.view.MotionEvent;

/**
 * Placeholder event that always reports ACTION_CANCEL.
 */
final class NullTouchEvent extends TouchEvent {

	public int getAction() {
		return MotionEvent.ACTION_CANCEL;
	}

	public float getDistanceFromDownX() {
		return 0.0f;
	}

	public float getDistanceFromDownY() {
		return 0.0f;
	}

}
