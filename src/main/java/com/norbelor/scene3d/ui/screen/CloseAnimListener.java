/*
 * Animator listener that ScreenPage.startFlip attaches to its flip animation; when the flip ends,
 * the page's host WorkspaceView runs removeSelected, and the other callbacks are empty.
 */
package com.norbelor.scene3d.ui.screen;

import com.nineoldandroids.animation.Animator;

class CloseAnimListener implements Animator.AnimatorListener {
    final ScreenPage page;

    CloseAnimListener(ScreenPage screenPage) {
        this.page = screenPage;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.page.host.removeSelected();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }
}
