package com.norbelor.scene3d.animation;

import com.e.b.a.al;
import com.e.b.a.at;

/**
 * Applies progress values to the zoom flip widget while its animator runs.
 */
class ZoomLerpUpdater implements at {
    final ZoomFlipWidget host;
    final float startValue;
    final float endValue;

    ZoomLerpUpdater(ZoomFlipWidget widget, float start, float end) {
        this.host = widget;
        this.startValue = start;
        this.endValue = end;
    }

    @Override
    public void a(al animation) {
        // Values that arrive after the widget stops running are ignored.
        if (host.isRunning()) {
            final float normalizedProgress = (Float) animation.l();
            // Map normalized progress (0-1) to target angle range
            host.angle = startValue + normalizedProgress * (endValue - startValue);
        }
    }
}
