/*
 * Classifies one two-finger gesture per touch sequence, and only while the Visibility listener is
 * visible. Both pointer positions are recorded when the second pointer goes down. The first move
 * that carries either pointer past 50 times Camera.scale latches triggered and reports one result.
 * Later moves then return true until ACTION_UP or another pointer down.
 */
package com.norbelor.scene3d.ui.text;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.lannonia.Camera;

public class PinchGestureDetector {
	private Visibility listener;
	private PointF firstDown = new PointF();
	private PointF secondDown = new PointF();
	private float moveThreshold = 60f;
	private float minSpan = 20f;
	private boolean triggered = false;

	public PinchGestureDetector(Visibility listener) {
		this.listener = listener;
		moveThreshold = 50f * Camera.scale;
		minSpan = 20f * Camera.scale;
	}

	public boolean onTouchEvent(MotionEvent ev) {
		if (!listener.isVisible()) {
			return false;
		}
		int pointerCount = ev.getPointerCount();
		// Masking drops the pointer index, so a secondary pointer down matches.
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_POINTER_DOWN:
			triggered = false;
			if (pointerCount < 2)
				return false;
			firstDown.set(ev.getX(0), ev.getY(0));
			secondDown.set(ev.getX(1), ev.getY(1));
			break;
		case MotionEvent.ACTION_MOVE:
			if (pointerCount < 2)
				return false;
			if (triggered) {
				return true;
			}
			float x1 = ev.getX(0);
			float y1 = ev.getY(0);

			float x2 = ev.getX(1);
			float y2 = ev.getY(1);

			float dx1 = x1 - firstDown.x;
			float dy1 = y1 - firstDown.y;
			float dx2 = x2 - secondDown.x;
			float dy2 = y2 - secondDown.y;

			float dist1 = (float) Math.hypot(dx1, dy1);
			float dist2 = (float) Math.hypot(dx2, dy2);
			if (dist1 > moveThreshold || dist2 > moveThreshold) {
				triggered = true;
				dx1 = x1 - firstDown.x;
				dy1 = y1 - firstDown.y;
				dx2 = x2 - secondDown.x;
				dy2 = y2 - secondDown.y;

				// When both pointers have moved, the cosine between their motions separates a
				// parallel swipe (above 0.7) from a pinch.
				if (dist1 > minSpan && dist2 > minSpan) {
					float dot = (dx1 * dx2 + dy1 * dy2) / (dist1 * dist2);

					if (dot > 0.7f) {
						dx1 += dx2;
						dy1 += dy2;
						// The dominant axis of the summed motion sets the level: down 1, up 0,
						// right 3, left 2. Moves of (30,100) and (20,90) sum to (50,190), so the
						// level is 1.
						if (Math.abs(dy1) > Math.abs(dx1)) {
							if (dy1 > 0)
								listener.setLevel(1);
							else
								listener.setLevel(0);
						} else if (dx1 > 0)
							listener.setLevel(3);
						else
							listener.setLevel(2);
					} else if (dot < -0.7f) {

						double span0 = Math.hypot(firstDown.x - secondDown.x, firstDown.y - secondDown.y);

						double span = Math.hypot(x1 - x2, y1 - y2);

						// Pointers that end closer than they started call setVisible(true);
						// pointers that end farther apart call setVisible(false).
						if (span0 > span) {
							listener.setVisible(true);
						} else {
							listener.setVisible(false);
						}
					} else {

						// Between the two cosine limits, the span comparison alone decides.
						double span0 = Math.hypot(firstDown.x - secondDown.x, firstDown.y - secondDown.y);

						double span = Math.hypot(x1 - x2, y1 - y2);

						if (span0 > span) {
							listener.setVisible(true);
						} else {
							listener.setVisible(false);
						}
					}
				} else {
					float ox, oy, ax, ay;
					if (dist1 > moveThreshold) {
						ox = secondDown.x - firstDown.x;
						oy = secondDown.y - firstDown.y;
						ax = dx1;
						ay = dy1;
					} else {
						ox = firstDown.x - secondDown.x;
						oy = firstDown.y - secondDown.y;
						ax = dx2;
						ay = dy2;
					}
					// Cosine between the moving pointer's travel and the direction toward the
					// other pointer's start. Moving toward it (above 0.7) gives true and moving
					// away gives false. In between, nothing is reported, though the gesture stays
					// latched.
					float acute = (float) ((ox * ax + oy * ay) / Math.hypot(ox, oy) / Math.hypot(ax, ay));
					if (acute > 0.7f)
						listener.setVisible(true);
					else if (acute < -0.7f)
						listener.setVisible(false);
				}
			}
			return triggered;
		case MotionEvent.ACTION_UP:
			triggered = false;
			break;
		}
		return false;
	}
}
