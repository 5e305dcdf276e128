package com.norbelor.scene3d.animation;

import com.e.b.a.al;
import com.e.b.a.at;

/**
 * Copies the animator's value into the widget's angle.
 */
class ZoomAlphaUpdater implements at {
    final ZoomFlipWidget host;

    ZoomAlphaUpdater(ZoomFlipWidget widget) {
        this.host = widget;
    }

    @Override
    public void a(al animation) {
        // Updates that arrive after the widget stops running are ignored, so angle keeps its last
        // value.
        if (host.isRunning()) {
            host.angle = (Float) animation.l();
        }
    }
}
