package com.norbelor.scene3d.ui;

import com.nineoldandroids.animation.Animator;
import com.norbelor.scene3d.AppState;

class AnimEndListener implements Animator.AnimatorListener {
    final StartScreenAnimRunnable owner;

    AnimEndListener(StartScreenAnimRunnable runnable) {
        this.owner = runnable;
    }

    /**
     * In a, any open folder is closed.
     */
    @Override
    public void onAnimationStart(Animator animation) {
        if (this.owner.screen.openFolder != null) {
            this.owner.screen.openFolder.closeFolder(true);
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    /**
     * onAnimationEnd and onAnimationCancel run the same reset: the workspace is back at full alpha
     * with the wallpaper shown on either path.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        this.owner.screen.slideAnimator = null;
        this.owner.screen.previewActive = false;
        this.owner.screen.hidePending = false;
        this.owner.screen.setAlpha(1.0f);
        AppState.sceneRenderer.getSceneLayout().getContentView().getSceneView().setVisible(true);
    }

    /**
     * Same reset as onAnimationEnd; keep the two in step.
     */
    @Override
    public void onAnimationCancel(Animator animation) {
        this.owner.screen.slideAnimator = null;
        this.owner.screen.previewActive = false;
        this.owner.screen.hidePending = false;
        this.owner.screen.setAlpha(1.0f);
        AppState.sceneRenderer.getSceneLayout().getContentView().getSceneView().setVisible(true);
    }
}
