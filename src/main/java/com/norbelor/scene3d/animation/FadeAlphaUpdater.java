/*
 * Per-frame listener for an OverlayAnimation. While it runs, alpha falls from 1 to 0 when the
 * owner is shown and rises from 0 to 1 otherwise, and phase moves linearly from startAlpha to
 * endAlpha.
 */
package com.norbelor.scene3d.animation;

import com.evtadex.engine.animation.animator.UpdateListener;

class FadeAlphaUpdater implements UpdateListener {
    final OverlayAnimation owner;
    final float startAlpha;
    final float endAlpha;

    FadeAlphaUpdater(OverlayAnimation owner, float startAlpha, float endAlpha) {
        this.owner = owner;
        this.startAlpha = startAlpha;
        this.endAlpha = endAlpha;
    }

    @Override
    public void onUpdate(float value) {
        if (owner.isRunning()) {
            // Example: value 0.25 gives alpha 0.75 when shown and 0.25 when not; with startAlpha 0
            // and endAlpha 2, phase is 0.5.
            owner.alpha = owner.shown ? 1.0f - value : value;
            owner.phase = startAlpha + (endAlpha - startAlpha) * value;
        }
    }
}
