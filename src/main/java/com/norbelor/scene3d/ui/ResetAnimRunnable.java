/*
 * Restarts the workspace fade-in: both alphas, the frame counter and the fbo flag are zeroed, then
 * a 0-to-1 animator drives the alphas through ValueUpdateListener.
 */
package com.norbelor.scene3d.ui;

import com.nineoldandroids.animation.ValueAnimator;

class ResetAnimRunnable implements Runnable {
    final int index;
    final Workspace screen;

    ResetAnimRunnable(Workspace workspace, int i) {
        this.screen = workspace;
        this.index = i;
    }

    @Override
    public void run() {
        this.screen.contentAlpha = 0.0f;
        this.screen.overlayAlpha = 0.0f;
        this.screen.animFrame = 0;
        this.screen.fboReady = false;
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.addUpdateListener(new ValueUpdateListener(this));
        // index is the duration in milliseconds.
        animator.setDuration(this.index);
        animator.start();
    }
}
