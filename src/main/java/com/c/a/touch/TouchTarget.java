/*
 * The touched element: intercepts and handles events, hit-tests positions, and decides dispatch
 * and click restriction.
 */
package com.c.a.touch;

public interface TouchTarget {
	public boolean handleInterceptTouchEvent(TouchEvent event);
	public boolean handleTouchEvent(TouchEvent event);
	public boolean shouldDispatchTouchEvent();
	/**
	 * Receives the event position from getPositionX/Y.
	 */
	public boolean isEventIn(float x, float y);
	public boolean restrictClick();
}
