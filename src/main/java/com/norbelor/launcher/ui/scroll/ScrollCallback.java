package com.norbelor.launcher.ui.scroll;

/**
 * The content a ScrollController scrolls vertically.
 */
public interface ScrollCallback {
    /** How far the content can scroll, in pixels. */
    float getMaxScroll();

    void onScrollBegin();

    /** Called on every step while the offset changes. */
    void onScrollUpdate();

    void onScrollFinish();
}
