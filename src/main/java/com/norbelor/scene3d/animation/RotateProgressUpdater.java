/*
 * Maps each animator tick onto RotateFlipWidget. The angle interpolates linearly from start to
 * end. overlayAlpha rises with progress when reversed; going forward, it falls from peakAlpha four
 * times as fast and is clamped at 0.
 */
package com.norbelor.scene3d.animation;

import com.evtadex.engine.animation.animator.UpdateListener;

/**
 * Applies angle and overlay alpha values during animation.
 */
class RotateProgressUpdater implements UpdateListener {
    final RotateFlipWidget host;
    final float startValue;
    final float endValue;
    final float peakAlpha;

    RotateProgressUpdater(RotateFlipWidget widget, float start, float end, float maxAlpha) {
        this.host = widget;
        this.startValue = start;
        this.endValue = end;
        this.peakAlpha = maxAlpha;
    }

    @Override
    public void onUpdate(float normalizedProgress) {
        if (host.isRunning()) {
            host.angle = startValue + (endValue - startValue) * normalizedProgress;

            if (host.reversed) {
                host.overlayAlpha = normalizedProgress;
            } else if (host.overlayAlpha > 0) {
                // Example: with peakAlpha 1, progress 0.1 gives 0.6. From progress 0.25 on, the
                // alpha is 0, and this branch is skipped from then on.
                host.overlayAlpha = peakAlpha * (1 - 4 * normalizedProgress);
                if (host.overlayAlpha < 0) host.overlayAlpha = 0;
            }
        }
    }
}
