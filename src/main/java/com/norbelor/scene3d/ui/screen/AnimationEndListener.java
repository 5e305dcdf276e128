/*
 * Animator listener tied to a WorkspaceView: when the animation it listens to ends, the view's
 * loading flag is set back to false, while the start, repeat and cancel callbacks do nothing.
 */
package com.norbelor.scene3d.ui.screen;

import com.nineoldandroids.animation.Animator;

class AnimationEndListener implements Animator.AnimatorListener {
    final WorkspaceView manager;

    AnimationEndListener(WorkspaceView workspaceView) {
        this.manager = workspaceView;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    /**
     * Only onAnimationEnd has an effect: it clears the host's loading flag.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        this.manager.loading = false;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }
}
