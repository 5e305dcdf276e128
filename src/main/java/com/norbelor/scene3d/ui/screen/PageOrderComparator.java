/*
 * Orders ScreenPage items by the screen index of their CellLayout content; SlideEndListener sorts
 * the host's items with it after a reorder slide.
 */
package com.norbelor.scene3d.ui.screen;

import java.util.Comparator;

class PageOrderComparator implements Comparator<ScreenPage> {
    final SlideEndListener manager;

    PageOrderComparator(SlideEndListener slideEndListener) {
        this.manager = slideEndListener;
    }

    @Override
    public int compare(ScreenPage lhs, ScreenPage rhs) {
        return compareByIndex(lhs, rhs);
    }

    public int compareByIndex(ScreenPage lhs, ScreenPage rhs) {
        // Indices 4 and 1 give 3, so the lower index sorts first; both pages need non-null content
        // or this throws a NullPointerException.
        return lhs.page.getScreenIndex() - rhs.page.getScreenIndex();
    }
}
