/*
 * Animator listener that sets the WorkspaceView's deleting flag back to false when its animation
 * ends; the other three callbacks are empty.
 */
package com.norbelor.scene3d.ui.screen;

import com.nineoldandroids.animation.Animator;

class ResetLockListener implements Animator.AnimatorListener {
    final WorkspaceView manager;

    ResetLockListener(WorkspaceView workspaceView) {
        this.manager = workspaceView;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The flag is written under the host's lock, the same monitor SlideEndListener holds while
        // it commits page indices, so these updates never interleave.
        synchronized (this.manager.lock) {
            this.manager.deleting = false;
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }
}
