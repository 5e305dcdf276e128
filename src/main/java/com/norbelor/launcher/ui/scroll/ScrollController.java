/*
 * Keeps one float offset, currentY, and a three-state machine: idle, dragging while a finger moves
 * the offset, and settling while an OverScroller animates it. Touch handling moves currentY
 * directly and estimates velocity from the last two move samples. Releases, smoothScrollBy and
 * startScroll hand the motion to the OverScroller, which computeScroll reads back each frame.
 * Touch and animation steps go through moveTo, which clamps the offset and notifies the callback,
 * and state changes go through setState, which fires the begin and finish callbacks around idle.
 */
package com.norbelor.launcher.ui.scroll;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;
import android.widget.OverScroller;

import com.c.a.touch.TouchEvent;

/**
 * Vertical scroller of a list. Touch moves drag the offset (0 to the callback's getMaxScroll, in
 * pixels); a release flings it on; smoothScrollBy animates it. The owner calls computeScroll once
 * per frame and reads getCurrentY.
 */
public class ScrollController {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    /** Speed of startScroll, in pixels per millisecond. */
    private static final float AUTO_SCROLL_SPEED = 0.5f;

    private final ScrollCallback callback;
    /** Scroll direction given by the owner; 1 is vertical. */
    private final int direction;
    private final OverScroller scroller;
    /**
     * Distance in pixels a finger must travel from the down point before a drag begins, scaled for
     * screen density.
     */
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private ScrollStateListener listener;
    private int state = SCROLL_STATE_IDLE;
    /**
     * Offset in pixels, kept within 0 and getMaxScroll by moveTo; reset sets it to 0 directly.
     */
    private float currentY;
    private float downY;
    private float lastY;
    private long lastTime;
    /**
     * Pixels per second, positive when the finger moves up and the offset grows; only the last
     * move sample counts, with no smoothing.
     */
    private float velocityY;
    private boolean beingDragged;

    public ScrollController(Context context, ScrollCallback callback, int direction, Interpolator interpolator) {
        this.callback = callback;
        this.direction = direction;
        this.scroller = new OverScroller(context, interpolator);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
    }

    public void setListener(ScrollStateListener listener) {
        this.listener = listener;
    }

    /** Advances a running fling or smooth scroll; returns true while one runs. */
    public boolean computeScroll() {
        if (state == SCROLL_STATE_SETTLING) {
            if (scroller.computeScrollOffset()) {
                // getCurrY returns an int, so settling moves in whole pixels even though currentY
                // is a float.
                moveTo(scroller.getCurrY());
                return true;
            }
            // The scroller has finished, so the animation ends here and onScrollFinish fires
            // through setState.
            setState(SCROLL_STATE_IDLE);
        }
        return false;
    }

    public float getCurrentY() {
        return currentY;
    }

    public boolean onInterceptTouchEvent(TouchEvent event) {
        float y = event.getTouchY();
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            // Both start at y: downY serves the slop test and lastY the drag deltas.
            downY = lastY = y;
            lastTime = SystemClock.uptimeMillis();
            velocityY = 0;
            beingDragged = false;
            if (state == SCROLL_STATE_SETTLING) {
                // A touch stops a running fling and takes the gesture.
                scroller.abortAnimation();
                beingDragged = true;
                setState(SCROLL_STATE_DRAGGING);
            }
            break;
        case MotionEvent.ACTION_MOVE:
            // Example: with touchSlop 16, a finger 17 pixels from downY starts a drag and 16 does
            // not; nothing starts when getMaxScroll is 0 or less.
            if (!beingDragged && Math.abs(y - downY) > touchSlop && callback.getMaxScroll() > 0) {
                beingDragged = true;
                // lastY is reset here so the first drag step does not jump by the slop distance
                // already travelled.
                lastY = y;
                setState(SCROLL_STATE_DRAGGING);
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            beingDragged = false;
            break;
        default:
            break;
        }
        return beingDragged;
    }

    public boolean onTouchEvent(TouchEvent event) {
        float y = event.getTouchY();
        long now = SystemClock.uptimeMillis();
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            // A down reuses the intercept logic, including stopping a running fling, and is always
            // consumed.
            onInterceptTouchEvent(event);
            return true;
        case MotionEvent.ACTION_MOVE:
            if (!beingDragged) {
                onInterceptTouchEvent(event);
                // Until the slop is crossed, a move is only a drag test and the offset does not
                // change.
                return beingDragged;
            }
            // Two samples with the same timestamp would give an infinite velocity, so the previous
            // value is kept instead.
            if (now > lastTime) {
                // Example: moving from y 300 to 280 in 10 ms gives (300 - 280) * 1000 / 10 = 2000
                // px/s, and the offset grows by 20.
                velocityY = (lastY - y) * 1000f / (now - lastTime);
            }
            moveTo(currentY + lastY - y);
            lastY = y;
            lastTime = now;
            return true;
        case MotionEvent.ACTION_UP:
            if (beingDragged) {
                beingDragged = false;
                // With a maximum of 8000, a velocity of 9500 flings at 8000; any magnitude at or
                // below minFlingVelocity just stops.
                float v = Math.max(-maxFlingVelocity, Math.min(maxFlingVelocity, velocityY));
                if (Math.abs(v) > minFlingVelocity) {
                    // The fling's bounds use getMaxScroll as read now; if the content size changes
                    // during the fling, only moveTo's per-step clamp reflects it.
                    scroller.fling(0, (int) currentY, 0, (int) v, 0, 0, 0, (int) callback.getMaxScroll());
                    setState(SCROLL_STATE_SETTLING);
                } else {
                    setState(SCROLL_STATE_IDLE);
                }
                return true;
            }
            return false;
        case MotionEvent.ACTION_CANCEL:
            if (beingDragged) {
                beingDragged = false;
                // A cancel never flings, whatever the velocity.
                setState(SCROLL_STATE_IDLE);
                return true;
            }
            return false;
        default:
            return beingDragged;
        }
    }

    /** Animates the offset by dy pixels, kept within 0 and the callback's maximum. */
    public void smoothScrollBy(int dy) {
        int start = (int) currentY;
        // Example: at offset 100 with maximum 150, smoothScrollBy(80) targets 150 and animates by
        // 50 over OverScroller's default duration; a negative dy past the top stops at 0.
        int end = (int) Math.max(0, Math.min(callback.getMaxScroll(), start + dy));
        scroller.startScroll(0, start, 0, end - start);
        setState(SCROLL_STATE_SETTLING);
    }

    /**
     * Scrolls on toward the top (up) or the bottom at a steady speed until stopScroll or the end;
     * used while a dragged item rests at an edge of the list.
     */
    public void startScroll(boolean up) {
        int start = (int) currentY;
        int end = up ? 0 : (int) callback.getMaxScroll();
        // Already at the end in that direction, so there is nothing to animate and the state is
        // left untouched.
        if (end == start) {
            return;
        }
        // Duration is distance over AUTO_SCROLL_SPEED, so 300 pixels at 0.5 px/ms takes 600 ms,
        // keeping the same average speed for any distance.
        scroller.startScroll(0, start, 0, end - start, (int) (Math.abs(end - start) / AUTO_SCROLL_SPEED));
        setState(SCROLL_STATE_SETTLING);
    }

    public void stopScroll() {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        // Only settling ends here; a drag in progress keeps its state.
        if (state == SCROLL_STATE_SETTLING) {
            setState(SCROLL_STATE_IDLE);
        }
    }

    /** Back to offset 0 with nothing running. */
    public void reset() {
        scroller.abortAnimation();
        beingDragged = false;
        // Set directly instead of through moveTo, so onScrollUpdate is not called for this jump.
        currentY = 0;
        setState(SCROLL_STATE_IDLE);
    }

    private void moveTo(float y) {
        float clamped = Math.max(0, Math.min(callback.getMaxScroll(), y));
        // Equal values, such as pushing past an edge, cause no update callback.
        if (clamped != currentY) {
            currentY = clamped;
            callback.onScrollUpdate();
        }
    }

    private void setState(int newState) {
        // Repeated states are ignored, so the callbacks fire once per actual transition.
        if (state == newState) {
            return;
        }
        int old = state;
        state = newState;
        // Begin fires when leaving idle and finish when returning to it; going from dragging to
        // settling fires neither and reaches only the listener.
        if (old == SCROLL_STATE_IDLE) {
            callback.onScrollBegin();
        } else if (newState == SCROLL_STATE_IDLE) {
            callback.onScrollFinish();
        }
        if (listener != null) {
            listener.onScrollStateChanged(newState);
        }
    }
}
