package com.norbelor.scene3d.animation;

import com.e.b.a.a;
import com.e.b.a.b;

/**
 * Animator listener that ends the slide effect.
 */
class HostFinishListener implements b {
    final SlideEffect host;

    HostFinishListener(SlideEffect widget) {
        this.host = widget;
    }

    @Override
    public void a(a animation) {

    }

    @Override
    public void b(a animation) {

    }

    /**
     * Both c and d end the slide, so the effect finishes the same way from either callback.
     */
    @Override
    public void c(a animation) {
        host.onSlideEnd();
    }

    @Override
    public void d(a animation) {
        host.onSlideEnd();
    }
}
