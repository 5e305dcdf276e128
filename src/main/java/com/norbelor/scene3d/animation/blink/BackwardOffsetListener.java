/*
 * Feeds each frame of SlidingStack's scroll-out animator, running from outFromOffset to
 * outToOffset, into the stack's currentOffset.
 */
package com.norbelor.scene3d.animation.blink;

import com.nineoldandroids.animation.ValueAnimator;

class BackwardOffsetListener implements ValueAnimator.AnimatorUpdateListener {
    final SlidingStack stack;

    BackwardOffsetListener(final SlidingStack stack) {
        this.stack = stack;
    }

    @Override
    public void onAnimationUpdate(final ValueAnimator valueAnimator) {
        stack.currentOffset = (float) valueAnimator.getAnimatedValue();
    }
}
