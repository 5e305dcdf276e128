/*
 * Starts the workspace slide-out fade. It makes sure rendering is on, cancels any fade still
 * running, records whether the scene view is visible, and runs a 1-to-0 animator whose frames go
 * to AlphaUpdateListener3 and whose end or cancel goes to AnimEndListener.
 */
package com.norbelor.scene3d.ui;

import com.nineoldandroids.animation.ValueAnimator;
import com.lannonia.GlMatrixManager;
import com.norbelor.scene3d.AppState;

class StartScreenAnimRunnable implements Runnable {
    final int targetIndex;
    final Workspace screen;

    StartScreenAnimRunnable(Workspace workspace, int i) {
        this.screen = workspace;
        this.targetIndex = i;
    }

    @Override
    public void run() {
        if (!GlMatrixManager.isRendering()) {
            GlMatrixManager.startRendering();
        }
        if (this.screen.fadeAnimator != null) {
            this.screen.fadeAnimator.cancel();
        }
        // AlphaUpdateListener3 reads this flag to show the scene view only once, when progress
        // drops below 0.5.
        this.screen.wallpaperVisible = AppState.sceneRenderer.getSceneLayout().getContentView().getSceneView().isVisible();
        ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 0.0f);
        animator.addUpdateListener(new AlphaUpdateListener3(this));
        animator.addListener(new AnimEndListener(this));
        // targetIndex is used as the duration in milliseconds.
        animator.setDuration(this.targetIndex);
        // AnimEndListener clears this reference when the slide ends or is cancelled.
        this.screen.slideAnimator = animator;
        animator.start();
    }
}
