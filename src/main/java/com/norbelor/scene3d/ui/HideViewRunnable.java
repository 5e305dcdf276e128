/*
 * Plays the owner's slide animator in reverse on the UI thread, sliding the panel out.
 */
package com.norbelor.scene3d.ui;

class HideViewRunnable implements Runnable {
    final HideAppsView owner;

    HideViewRunnable(HideAppsView hideAppsView) {
        this.owner = hideAppsView;
    }

    @Override
    public void run() {
        owner.slideAnimator.reverse();
    }
}
