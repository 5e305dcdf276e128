package com.norbelor.scene3d.ui;

class HideViewRunnable implements Runnable {
    final HideAppsView owner;

    HideViewRunnable(HideAppsView HideAppsView) {
        this.owner = HideAppsView;
    }

    @Override
    public void run() {
        owner.slideAnimator.reverse();
    }
}
