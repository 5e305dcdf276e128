/*
 * Callbacks that report scroll position as a page index plus offset, dragging, and settling.
 */
package com.norbelor.launcher.theme.ic.view;

public interface OnGalleryScrollListener {
    void onScrolled(int pageIndex, float pageOffset);

    void onDragging(boolean dragging);

    void onSettled(boolean settled);
}
