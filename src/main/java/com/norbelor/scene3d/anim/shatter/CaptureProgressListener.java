/*
 * Turns each progress value of FboCaptureEffect's animator into the owner's phase by linear
 * interpolation between the given start and end values.
 */
package com.norbelor.scene3d.anim.shatter;

import com.evtadex.engine.animation.animator.UpdateListener;

class CaptureProgressListener implements UpdateListener {
    final FboCaptureEffect owner;
    final float startValue;
    final float endValue;

    CaptureProgressListener(FboCaptureEffect owner, float startValue, float endValue) {
        this.owner = owner;
        this.startValue = startValue;
        this.endValue = endValue;
    }

    @Override
    public void onUpdate(float progress) {
        if (!owner.isRunning()) return;
        // Alpha stays at 1.0 for every progress value; with start 0 and end 1, progress 0.25 gives
        // phase 0.25.
        owner.alpha = 1.0F + 0.0F * progress;
        owner.phase = startValue + (endValue - startValue) * progress;
    }
}
