/*
 * On each animator tick, writes the fade into the host widget. Alpha follows progress directly, or
 * 1 minus progress when reversed. The tilt angle is interpolated linearly from the start value to
 * the end value.
 */
package com.norbelor.scene3d.animation;

import com.evtadex.engine.animation.animator.UpdateListener;

/**
 * Applies alpha and tilt angle values during animation.
 */
class FadeUpdater2 implements UpdateListener {
    final FadeWidget host;
    final float startValue;
    final float endValue;

    FadeUpdater2(FadeWidget widget, float start, float end) {
        this.host = widget;
        this.startValue = start;
        this.endValue = end;
    }

    @Override
    public void onUpdate(float normalizedProgress) {
        // Ticks that arrive after finish has cleared the running flag are ignored, so they cannot
        // overwrite the alpha that finish restored.
        if (host.isRunning()) {
            host.boundView.setAlpha(host.reversed ? 1 - normalizedProgress : normalizedProgress);
            // Example: going from 90 to 0 at progress 0.25 gives 90 + (0 - 90) * 0.25 = 67.5
            // degrees.
            host.angle = startValue + (endValue - startValue) * normalizedProgress;
        }
    }
}
