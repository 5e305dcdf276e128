/*
 * Converts Android MotionEvents into the shared TouchEvent fields. trackEvent records the action,
 * pointer, down and current positions, shifted vertically by offsetY. It feeds every event into
 * one VelocityTracker and, on ACTION_UP with fling enabled, stores the release velocities. reset
 * then drops the event reference and recycles the tracker once the gesture has ended, so a single
 * tracker spans a whole gesture.
 */
package com.c.a.touch;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import com.lannonia.Camera;
import com.app.ui.util.Device;

public class MotionVelocityTracker extends TouchEvent {
	private MotionEvent lastEvent;
	private VelocityTracker velocityTracker;
	private boolean needsRecycle;
	private boolean flingEnabled;
	private float maxFlingVelocity;
	
	/**
	 * Vertical shift added to every Y value. It is recomputed only on ACTION_DOWN when fling is
	 * enabled and the device check passes, and otherwise keeps its previous value, starting at
	 * zero.
	 */
	private float offsetY;

	public MotionVelocityTracker(Context ctx, boolean enableFling) {
		flingEnabled = enableFling;
		// Velocity cap in pixels per second; zero leaves the computed velocity uncapped below.
		maxFlingVelocity = ViewConfiguration.get(ctx).getScaledMaximumFlingVelocity();
	}

	@Override
	public float getDistanceFromDownX() {
		// Returns touchX minus downX: the horizontal distance from the ACTION_DOWN point to the
		// latest point.
		return touchX-downX;
	}

	@Override
	public float getDistanceFromDownY() {
		return touchY-downY;
	}

	public void trackEvent(MotionEvent event) {
		lastEvent = event;
		
		// Masking removes the pointer-index bits, so pointer down and up events compare equal to
		// the base constants.
		action = event.getAction() & MotionEvent.ACTION_MASK;
		pointerCount = event.getPointerCount();
		if (action == MotionEvent.ACTION_DOWN) {
			// After this shift, down, position and touch Y all share the same offset, so the
			// distance getters cancel it out.
			if (flingEnabled && (Device.isTegra234Device() || Camera.isTablet)) {
				offsetY = -Camera.maxSize+Camera.screenHeight;
			}
			downX = event.getRawX();
			downY = offsetY+event.getRawY();
			downClockTime = System.currentTimeMillis();
		}
		
		// positionX/Y hold the shifted raw position of every event; getPositionX/Y return it.
		positionX = event.getRawX();
		positionY = offsetY+event.getRawY();

		// Pointer down and up take the acting pointer's view-relative getX/getY; every other
		// action uses raw screen coordinates.
		if (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP) {
			int actionIndex = event.getActionIndex();
			pointerId = event.getPointerId(actionIndex);
			touchX = event.getX(actionIndex);
			touchY = offsetY+event.getY(actionIndex);
		} else {
			pointerId = 0;
			touchX = event.getRawX();
			touchY = offsetY+event.getRawY();
		}

		downEventTime = event.getDownTime();
		// Only up or cancel marks the tracker for recycling in reset; other events keep adding
		// samples to it.
		needsRecycle = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;

		addMovement();

		if (flingEnabled && action == MotionEvent.ACTION_UP && velocityTracker != null) {
			// A unit of 1000 yields pixels per second; the two-argument form also clamps each
			// component to maxFlingVelocity.
			if (maxFlingVelocity == 0)
				velocityTracker.computeCurrentVelocity(1000);
			else
				velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
			// releaseVelocityX/Y are set only on ACTION_UP.
			releaseVelocityX = velocityTracker.getXVelocity();
			releaseVelocityY = velocityTracker.getYVelocity();
		}
	}

	public void reset() {
		lastEvent = null;
		if (needsRecycle) {
			recycleVelocityTracker();
		}
	}
	
	private void addMovement() {
		// The tracker is obtained lazily, so the first event after a recycle starts a fresh set of
		// samples.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(lastEvent);
	}
	
	private void recycleVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	@Override
	public MotionEvent getMotionEvent() {
		return lastEvent;
	}

}
