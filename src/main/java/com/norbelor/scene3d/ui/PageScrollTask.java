/*
 * Posted by onPageSettled. It tells the current page the settle direction: 0 when from equals to,
 * 2 toward a lower index, 1 toward a higher one.
 */
package com.norbelor.scene3d.ui;

class PageScrollTask implements Runnable {
    
    final PageCarousel owner;
    final int fromIndex;
    final int toIndex;

    PageScrollTask(PageCarousel pc, int from, int to) {
        owner = pc;
        fromIndex = from;
        toIndex = to;
    }

    @Override
    public void run() {
        owner.currentPage.onPageSelected(fromIndex == toIndex ? 0 : (fromIndex > toIndex ? 2 : 1));
    }
}
