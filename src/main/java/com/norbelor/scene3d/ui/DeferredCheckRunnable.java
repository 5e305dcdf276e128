/*
 * Runs a deferred cleanup of the workspace's extra page, then refreshes the scene view and the
 * page tags.
 */
package com.norbelor.scene3d.ui;

class DeferredCheckRunnable implements Runnable {
    final Workspace screen;

    DeferredCheckRunnable(Workspace workspace) {
        this.screen = workspace;
    }

    @Override
    public void run() {
        // The extra page is removed only if it was added, is still the last page, is neither the
        // default nor the safe page, and holds no children.
        if (this.screen.extraScreenAdded && this.screen.getPageCount() - 1 == this.screen.extraScreenIndex && this.screen.defaultScreen != this.screen.extraScreenIndex && this.screen.extraScreenIndex != this.screen.getSafeIndex()) {
            CellLayout layout = this.screen.getPageAt(this.screen.extraScreenIndex);
            if (layout != null && layout.getChildCount() == 0) {
                this.screen.removePage(layout);
            }
        }
        // Cleared whether or not the page was removed.
        this.screen.extraScreenAdded = false;
        this.screen.ensureSceneView();
        this.screen.syncPageTags();
    }
}
