package com.norbelor.scene3d.ui;

class ShowViewRunnable implements Runnable {
    final HideAppsView owner;

    ShowViewRunnable(HideAppsView HideAppsView) {
        this.owner = HideAppsView;
    }

    @Override
    public void run() {
        owner.slideAnimator.start();
    }
}
