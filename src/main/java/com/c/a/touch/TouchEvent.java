package com.c.a.touch;

import android.view.MotionEvent;

/**
 * All touch events have a uniform interface.
 */
public abstract class TouchEvent {

	int action;
	int pointerIndex;
	int deviceId;
	float touchX;
	float touchY;
	float lastTouchX;
	float lastTouchY;
	float velocityX;
	float velocityY;
	long eventTime;
	long downTime;
	float rawX;
	float rawY;

	public TouchEvent() {
	}

	public int getAction() {
		return action;
	}

	public int getActionMasked() {
		// Drops any pointer index bits.
		return getAction() & MotionEvent.ACTION_MASK;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public int getPointerIndex() {
		return pointerIndex;
	}

	public int getDeviceId() {
		return deviceId;
	}

	public float getTouchX() {
		return touchX;
	}

	public float getTouchY() {
		return touchY;
	}

	public float getVelocityX() {
		return velocityX;
	}

	public float getVelocityY() {
		return velocityY;
	}

	public float getLastTouchX() {
		return lastTouchX;
	}

	public float getLastTouchY() {
		return lastTouchY;
	}

	public String toString() {
		return "Event[";
	}

	public MotionEvent getMotionEvent() {
		// The base class has no backing MotionEvent.
		return null;
	}

	public abstract float getPressure();

	public abstract float getSize();

	/**
	 * A shared placeholder whose action is always ACTION_CANCEL.
	 */
	public final static TouchEvent EMPTY = new NullTouchEvent();

}
