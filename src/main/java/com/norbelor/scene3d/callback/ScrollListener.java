/*
 * Receives the stages of a scroll gesture: its start, scroll and drag deltas, a fling with an int
 * state, and its end.
 */
package com.norbelor.scene3d.callback;

public interface ScrollListener {
    void onStart();

    void onScroll(float deltaX, float deltaY);

    void onFling(int state);

    void onEnd();

    void onDrag(float deltaX, float deltaY);
}
