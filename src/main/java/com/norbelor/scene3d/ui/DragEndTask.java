/*
 * Posted by onDragStateChanged when a drag ends; it makes the carousel's current page interactive
 * again.
 */
package com.norbelor.scene3d.ui;

class DragEndTask implements Runnable {
    final PageCarousel owner;

    DragEndTask(PageCarousel pc) {
        this.owner = pc;
    }

    @Override
    public void run() {
        owner.currentPage.setInteractive(true);
    }
}
