package com.norbelor.scene3d.ui.screen;

import java.util.Comparator;

class PageOrderComparator implements Comparator<ScreenPage> {
    final SlideEndListener manager;

    PageOrderComparator(SlideEndListener slideEndListener) {
        this.manager = slideEndListener;
    }

    @Override
    public int compare(ScreenPage screenPage, ScreenPage screenPage2) {
        return compareByIndex(screenPage, screenPage2);
    }

    /**
     * Ascending by the wrapped layout's screen index. Every compared page must have a layout.
     */
    public int compareByIndex(ScreenPage lhs, ScreenPage rhs) {
        return lhs.page.getScreenIndex() - rhs.page.getScreenIndex();
    }
}
