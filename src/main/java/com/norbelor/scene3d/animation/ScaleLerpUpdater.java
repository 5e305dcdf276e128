package com.norbelor.scene3d.animation;

import com.e.b.a.al;
import com.e.b.a.at;

/**
 * Applies progress values to the slide effect while its animator runs.
 */
class ScaleLerpUpdater implements at {
    final SlideEffect host;
    final float startValue;
    final float endValue;

    ScaleLerpUpdater(SlideEffect widget, float start, float end) {
        this.host = widget;
        this.startValue = start;
        this.endValue = end;
    }

    @Override
    public void a(al animation) {
        // Values that arrive after the host stops being active are dropped, so progress keeps its
        // last value.
        if (host.isRunning()) {
            // Map normalized progress (0-1) to target range
            final float normalizedProgress = (Float) animation.l();
            // Example: start 0, end 10, value 0.3 gives progress 3.
            host.progress = startValue + normalizedProgress * (endValue - startValue);
        }
    }
}
