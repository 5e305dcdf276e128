/*
 * Starts the owner's slide animator on the UI thread, sliding the panel in.
 */
package com.norbelor.scene3d.ui;

class ShowViewRunnable implements Runnable {
    final HideAppsView owner;

    ShowViewRunnable(HideAppsView hideAppsView) {
        this.owner = hideAppsView;
    }

    @Override
    public void run() {
        owner.slideAnimator.start();
    }
}
