/*
 * Wraps an animator start so it can be posted to the UI thread; run only starts the stored
 * animator.
 */
package com.norbelor.scene3d.ui;

import com.nineoldandroids.animation.ValueAnimator;

class AnimationStartRunnable implements Runnable {
    final HideAppsView owner;
    final ValueAnimator animator;

    AnimationStartRunnable(HideAppsView HideAppsView, ValueAnimator animator) {
        this.owner = HideAppsView;
        this.animator = animator;
    }

    @Override
    public void run() {
        animator.start();
    }
}
