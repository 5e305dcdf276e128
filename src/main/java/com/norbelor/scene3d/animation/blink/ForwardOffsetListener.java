/*
 * Update listener on the scroll-in animator from SlidingStack.createScrollIn, so currentOffset
 * moves from hiddenOffset to shownOffset.
 */
package com.norbelor.scene3d.animation.blink;

import com.nineoldandroids.animation.ValueAnimator;

/**
 * Copies valueAnimator.getAnimatedValue() into currentOffset, which the next onRelease draws from.
 */
class ForwardOffsetListener implements ValueAnimator.AnimatorUpdateListener {
    final SlidingStack stack;

    ForwardOffsetListener(final SlidingStack stack) {
        this.stack = stack;
    }

    @Override
    public void onAnimationUpdate(final ValueAnimator valueAnimator) {
        // The cast relies on the animator being built with ValueAnimator.ofFloat, whose animated
        // value is a Float.
        stack.currentOffset = (float) valueAnimator.getAnimatedValue();
    }
}
