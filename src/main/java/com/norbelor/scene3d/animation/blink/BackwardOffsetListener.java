package com.norbelor.scene3d.animation.blink;

import com.e.b.a.al;
import com.e.b.a.at;

/**
 * Same copy as ForwardOffsetListener, attached to the scroll-out animator.
 */
class BackwardOffsetListener implements at {
    final SlidingStack stack;

    BackwardOffsetListener(final SlidingStack stack) {
        this.stack = stack;
    }

    @Override
    public void a(final al valueAnimator) {
        stack.currentOffset = (float) valueAnimator.l();
    }
}
