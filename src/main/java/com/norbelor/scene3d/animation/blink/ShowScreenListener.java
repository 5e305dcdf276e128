/*
 * Ties SlidingStack's scroll-in animator to the launcher: on start it hides the current screen and
 * makes the bound view visible, and on end or cancel it resets the bound view's canvas
 * translation.
 */
package com.norbelor.scene3d.animation.blink;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.norbelor.scene3d.AppState;

class ShowScreenListener extends AnimatorListenerAdapter {
    final SlidingStack stack;

    ShowScreenListener(final SlidingStack stack) {
        super();
        this.stack = stack;
    }

    @Override
    public void onAnimationStart(final Animator animator) {
        AppState.launcher.hideCurrentScreen();

        stack.boundView.setVisible(true);
    }

    @Override
    public void onAnimationCancel(final Animator animator) {
        super.onAnimationCancel(animator);
        stack.boundView.setTranslateCanvasDefaultValue();

        // A cancel also jumps straight to shownOffset, the value a finished run would reach.
        stack.currentOffset = stack.shownOffset;
    }

    @Override
    public void onAnimationEnd(final Animator animator) {
        super.onAnimationEnd(animator);
        stack.boundView.setTranslateCanvasDefaultValue();
    }
}
