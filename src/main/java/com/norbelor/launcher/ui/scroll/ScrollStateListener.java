package com.norbelor.launcher.ui.scroll;

/**
 * Told when a ScrollController changes state: SCROLL_STATE_IDLE, SCROLL_STATE_DRAGGING or
 * SCROLL_STATE_SETTLING.
 */
public interface ScrollStateListener {
    void onScrollStateChanged(int state);
}
