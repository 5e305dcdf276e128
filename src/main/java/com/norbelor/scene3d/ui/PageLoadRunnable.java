package com.norbelor.scene3d.ui;

/**
 * A runnable used to load page in main thread
 */
class PageLoadRunnable implements Runnable {
    final PageLoadCallback2 parent;

    /**
     * Constructor
     * @param callback the listener that posted this runnable
     */
    PageLoadRunnable(PageLoadCallback2 callback) {
        parent = callback;
    }

    @Override
    public void run() {
        // The listener is detached before loading, so later animation changes do not post the load
        // again.
        parent.task.setListener(null);
        parent.owner.onItemClicked(parent.view);
    }
}
