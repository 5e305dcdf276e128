/*
 * Ties the launcher and the stack to SlidingStack's scroll-out animator: it asks the launcher to
 * show a screen when the run starts, and hides the bound view and finishes the scroll when it ends
 * or is cancelled.
 */
package com.norbelor.scene3d.animation.blink;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.norbelor.scene3d.AppState;

class HideScreenListener extends AnimatorListenerAdapter {
    final SlidingStack stack;
    final int position;

    HideScreenListener(final SlidingStack stack, final int position) {
        super();
        this.stack = stack;
        this.position = position;
    }

    @Override
    public void onAnimationStart(final Animator animator) {
        // The first argument is false only for position 0; the second is the position plus 200.
        AppState.launcher.showScreen(position != 0, position + 200);
    }

    @Override
    public void onAnimationCancel(final Animator animator) {
        super.onAnimationCancel(animator);
        // A cancel jumps straight to the end offset, leaving the stack where a finished run would.
        stack.currentOffset = stack.outToOffset;

        finishTransition();
    }

    @Override
    public void onAnimationEnd(final Animator animator) {
        super.onAnimationEnd(animator);
        finishTransition();
    }

    private void finishTransition() {
        stack.boundView.setVisible(false);
        stack.finishScroll();
    }
}
