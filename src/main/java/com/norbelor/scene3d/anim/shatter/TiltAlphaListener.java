/*
 * Drives TiltEffect's first phase: each update lowers angle from 90 toward 0 and fades the bound
 * view in from 0.005.
 */
package com.norbelor.scene3d.anim.shatter;

import com.evtadex.engine.animation.animator.UpdateListener;

class TiltAlphaListener implements UpdateListener {
    final TiltEffect owner;

    TiltAlphaListener(TiltEffect owner) {
        this.owner = owner;
    }

    @Override
    public void onUpdate(float progress) {
        if (!owner.isRunning()) return;
        // The angle uses the unclamped value, so values above 1 tilt past flat: 1.21 gives 90 -
        // 108.9 = -18.9.
        owner.angle = 90.0F - 90.0F * progress;
        if (progress < 0.0F) {
            progress = 0.0F;
        } else if (progress > 1.0F) {
            progress = 1.0F;
        }
        // Alpha uses the clamped value, so it stays between 0.005 and 1.0.
        owner.alpha = 0.005F + 0.995F * progress;
        owner.boundView.setAlpha(owner.alpha);
    }
}
