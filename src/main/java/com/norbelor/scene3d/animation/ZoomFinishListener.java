package com.norbelor.scene3d.animation;

import com.e.b.a.a;
import com.e.b.a.b;

/**
 * Animator listener that finishes the zoom flip widget.
 */
class ZoomFinishListener implements b {
    final ZoomFlipWidget host;

    ZoomFinishListener(ZoomFlipWidget widget) {
        this.host = widget;
    }

    @Override
    public void a(a animation) {

    }

    @Override
    public void b(a animation) {

    }

    /**
     * Both c and d finish; finish does nothing once the widget has stopped running.
     */
    @Override
    public void c(a animation) {
        host.finish();
    }

    @Override
    public void d(a animation) {
        host.finish();
    }
}
