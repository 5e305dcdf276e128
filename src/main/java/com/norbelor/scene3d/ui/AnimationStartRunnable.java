package com.norbelor.scene3d.ui;

import com.e.b.a.al;

class AnimationStartRunnable implements Runnable {
    final HideAppsView owner;
    final al animator;

    AnimationStartRunnable(HideAppsView HideAppsView, al animator) {
        this.owner = HideAppsView;
        this.animator = animator;
    }

    @Override
    public void run() {
        animator.a();
    }
}
