/*
 * Posted by onDragStateChanged when a drag starts; it stops the carousel's current page from
 * taking input.
 */
package com.norbelor.scene3d.ui;

class DragStartTask implements Runnable {
    final PageCarousel owner;

    DragStartTask(PageCarousel pc) {
        this.owner = pc;
    }

    @Override
    public void run() {
        owner.currentPage.setInteractive(false);
    }
}
