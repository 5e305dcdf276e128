package com.norbelor.scene3d.animation;

import com.e.b.a.a;
import com.e.b.a.b;

/**
 * Animator listener that either animates the slide effect back or ends it.
 */
class HostReverseListener implements b {
    final SlideEffect host;

    HostReverseListener(SlideEffect widget) {
        this.host = widget;
    }

    @Override
    public void a(a animation) {

    }

    @Override
    public void b(a animation) {

    }

    /**
     * Progress is compared exactly with 0: any nonzero value, however small, starts animateRecover
     * instead of ending the slide.
     */
    @Override
    public void c(a animation) {
        // If not back to start, reverse animate; otherwise finalize
        if (host.progress != 0) {
            host.animateRecover();
        } else {
            host.onSlideEnd();
        }
    }

    /**
     * d ends the slide without checking progress.
     */
    @Override
    public void d(a animation) {
        host.onSlideEnd();
    }
}
