/*
 * Clears the static Workspace.animating flag when a nineoldandroids animation ends or is
 * cancelled, and ignores start and repeat events. Because the flag is static, every Workspace
 * instance shares it.
 */
package com.norbelor.scene3d.ui;

import com.nineoldandroids.animation.Animator;

class ResetFlagListener implements Animator.AnimatorListener {
    final Workspace screen;

    ResetFlagListener(Workspace workspace) {
        this.screen = workspace;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    /**
     * onAnimationEnd and onAnimationCancel both clear the static Workspace.animating flag, so
     * either path releases it.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        Workspace.animating = false;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        Workspace.animating = false;
    }
}
