/*
 * Base touch event whose package-private fields are filled by subclasses in this package and read
 * back by the getters. Subclasses supply the distance from the down point, and getMotionEvent
 * returns null unless a subclass overrides it.
 */
package com.c.a.touch;

import android.view.MotionEvent;

/**
 * All touch events have a uniform interface.
 */
public abstract class TouchEvent {

	int action;
	int pointerId;
	int pointerCount;
	float touchX;
	float touchY;
	float releaseVelocityX;
	float releaseVelocityY;
	float positionX;
	float positionY;
	long downEventTime;
	long downClockTime;
	float downX;
	float downY;

	public TouchEvent() {
	}

	public int getAction() {
		return action;
	}

	/**
	 * Because this calls getAction, an override such as NullTouchEvent's also decides the masked
	 * value.
	 */
	public int getActionMasked() {
		// Drops any pointer index bits.
		return getAction() & MotionEvent.ACTION_MASK;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public int getPointerId() {
		return pointerId;
	}

	public int getPointerCount() {
		return pointerCount;
	}

	public float getTouchX() {
		return touchX;
	}

	public float getTouchY() {
		return touchY;
	}

	public float getPositionX() {
		return positionX;
	}

	public float getPositionY() {
		return positionY;
	}

	public float getReleaseVelocityX() {
		return releaseVelocityX;
	}

	public float getReleaseVelocityY() {
		return releaseVelocityY;
	}

	public String toString() {
		return "Event[";
	}

	public MotionEvent getMotionEvent() {
		return null;
	}

	public abstract float getDistanceFromDownX();

	public abstract float getDistanceFromDownY();

	/**
	 * One shared NullTouchEvent, so getActionMasked on it yields ACTION_CANCEL.
	 */
	public final static TouchEvent EMPTY = new NullTouchEvent();

}
