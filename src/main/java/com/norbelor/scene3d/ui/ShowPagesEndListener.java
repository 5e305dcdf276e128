/*
 * Attached by ShowPagesTask to its 400 ms fade, so previewEndPending is set on the Workspace when
 * that fade ends.
 */
package com.norbelor.scene3d.ui;

import com.nineoldandroids.animation.Animator;

/**
 * Only onAnimationEnd acts, setting previewEndPending. The other callbacks do nothing.
 */
class ShowPagesEndListener implements Animator.AnimatorListener {
    final ShowPagesTask owner;
    
    ShowPagesEndListener(ShowPagesTask widget) {
        owner = widget;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        owner.owner.previewEndPending = true;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }
}
