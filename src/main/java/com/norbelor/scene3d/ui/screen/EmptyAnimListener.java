/*
 * Animator listener whose four callbacks all do nothing; ScreenPage.createSlideAnim attaches it to
 * every flip-in animation it builds, so those animations have no end-of-animation effect.
 */
package com.norbelor.scene3d.ui.screen;

import com.nineoldandroids.animation.Animator;

class EmptyAnimListener implements Animator.AnimatorListener {
    final ScreenPage page;

    EmptyAnimListener(ScreenPage screenPage) {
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
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }
}
