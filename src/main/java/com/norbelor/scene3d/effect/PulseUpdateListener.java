package com.norbelor.scene3d.effect;

import com.e.b.a.al;
import com.e.b.a.at;

class PulseUpdateListener implements at {
    final PulseWidget widget;

    PulseUpdateListener(final PulseWidget widget) {
        this.widget = widget;
    }

    @Override
    public void a(final al valueAnimator) {
        // Updates after stop are ignored, so progress keeps its last value.
        if (widget.isRunning()) {
            final float progress = (float) valueAnimator.l();
            widget.progress = progress;
        }
    }
}
