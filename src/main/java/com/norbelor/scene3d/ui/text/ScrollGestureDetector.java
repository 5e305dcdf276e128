/*
 * Tracks touch slop for pointer events and drives edge scrolling of a FolderLayout for scroll
 * events; both entry points share the down position. Once a move goes past 80 times Camera.scale
 * from the down point, every move forwards its displacement to handleEdgeFling. A release that
 * never went that far forwards the release velocity instead, when either axis exceeds 200 times
 * Camera.scale.
 */
package com.norbelor.scene3d.ui.text;

import android.view.MotionEvent;

import com.lannonia.Camera;
import com.c.a.touch.TouchEvent;
import com.norbelor.scene3d.ui.FolderLayout;

public class ScrollGestureDetector {
	private float downX;
	private float downY;
	private boolean moved = false;
	/**
	 * Ring of ten x,y pairs, filled only while not scrolling.
	 */
	private float[] history = new float[20];

	private int historyIndex = 0;
	private int historyCount = 0;
	private float[] delta = new float[2];
	private float dragThreshold = 100.0f;
	private float flingThreshold = 300.0f;

	private boolean scrolling = false;
	private float touchSlop;

	private FolderLayout target;

	public ScrollGestureDetector(FolderLayout target) {
		this.target = target;
		touchSlop = 12.0f * Camera.scale;
		dragThreshold = 80.0f * Camera.scale;
		flingThreshold = 200.0f * Camera.scale;
	}

	public boolean onPointerEvent(TouchEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getTouchX();
			downY = ev.getTouchY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			moved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float moveDistX = Math.abs(ev.getTouchX() - downX);
			float moveDistY = Math.abs(ev.getTouchY() - downY);
			if (moveDistX > touchSlop || moveDistY > touchSlop) {
				moved = true;
			}
			break;
		default:
			break;
		}
		// moved stays true from the first move past the slop until up or cancel.
		return moved;
	}

	public boolean onScrollEvent(TouchEvent ev) {
		// While scrolling, only ACTION_UP is handled, and it just resets without a fling.
		if (ev.getAction() == MotionEvent.ACTION_UP || !scrolling) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getTouchX();
				downY = ev.getTouchY();
				break;
			case MotionEvent.ACTION_UP:
				if (scrolling) {
					reset();
				} else {
					float velX = ev.getReleaseVelocityX();
					float velY = ev.getReleaseVelocityY();
					if (Math.abs(velX) > flingThreshold || Math.abs(velY) > flingThreshold) {
						applyScroll(velX, velY, delta);
						reset();
					} else {
						reset();
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				float px = ev.getTouchX();
				float py = ev.getTouchY();
				if (Math.hypot(px - downX, py - downY) > dragThreshold) {
					scrolling = true;
				}
				if (scrolling) {
					applyScroll(px - downX, py - downY, delta);
				} else {
					recordPoint(px, py);
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				reset();
				break;
			}
		}
		return scrolling;
	}

	private void reset() {
		scrolling = false;
		moved = false;
		historyCount = 0;
		historyIndex = 0;
		// Leaving the index at -2 makes the next recordPoint write at slot 0.
		historyIndex -= 2;
	}

	private void recordPoint(float x, float y) {
		++historyCount;
		// Advances by one pair and wraps at 20 floats; historyCount keeps counting past the ring
		// size.
		historyIndex = (historyIndex + 2) % history.length;
		history[historyIndex] = x;
		history[(historyIndex + 1)] = y;
	}

	private void applyScroll(float dx, float dy, float[] output) {
		target.handleEdgeFling(downX, dx, dy);
	}
}
