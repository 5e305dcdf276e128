package com.norbelor.scene3d.animation.blink;

import com.e.b.a.al;
import com.e.b.a.at;

/**
 * Copies valueAnimator.l() into currentOffset, which the next onRelease draws from.
 */
class ForwardOffsetListener implements at {
    final SlidingStack stack;

    ForwardOffsetListener(final SlidingStack stack) {
        this.stack = stack;
    }

    @Override
    public void a(final al valueAnimator) {
        stack.currentOffset = (float) valueAnimator.l();
    }
}
