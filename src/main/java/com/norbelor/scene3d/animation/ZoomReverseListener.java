package com.norbelor.scene3d.animation;

import com.e.b.a.a;
import com.e.b.a.b;

/**
 * Animator listener that either collapses the zoom flip widget back or finishes it.
 */
class ZoomReverseListener implements b {
    final ZoomFlipWidget host;

    ZoomReverseListener(ZoomFlipWidget widget) {
        this.host = widget;
    }

    @Override
    public void a(a animation) {

    }

    @Override
    public void b(a animation) {

    }

    /**
     * The angle is compared exactly with 0. collapse animates it back to 0, and ZoomFinishListener
     * then finishes.
     */
    @Override
    public void c(a animation) {
        // If not back to start, reverse animate; otherwise finalize
        if (host.angle != 0) {
            host.collapse();
        } else {
            host.finish();
        }
    }

    /**
     * d finishes without checking the angle.
     */
    @Override
    public void d(a animation) {
        host.finish();
    }
}
