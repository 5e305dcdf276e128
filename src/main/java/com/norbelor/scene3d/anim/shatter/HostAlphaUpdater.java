/*
 * Drives a RandomSlideView entrance. The vertical offset shrinks from RandomSlideView.startOffset
 * to 0 as progress goes from 0 to 1, capped at maxAlpha. Alpha rises 1.25 times as fast as
 * progress and is pushed to the bound view.
 */
package com.norbelor.scene3d.anim.shatter;

import com.evtadex.engine.animation.animator.UpdateListener;

class HostAlphaUpdater implements UpdateListener {
    final RandomSlideView host;
    final float maxAlpha;

    HostAlphaUpdater(RandomSlideView host, float maxAlpha) {
        this.host = host;
        this.maxAlpha = maxAlpha;
    }

    @Override
    public void onUpdate(float progress) {
        if (!host.isRunning()) return;
        // At progress 0.8, 20% of startOffset remains and alpha is exactly 1.0; alpha is clamped
        // to 0..1.
        float offset = RandomSlideView.startOffset - RandomSlideView.startOffset * progress;
        if (offset > maxAlpha) offset = maxAlpha;
        host.offsetY = offset;
        float alphaValue = progress * 1.25F;
        if (alphaValue < 0.0F) alphaValue = 0.0F;
        else if (alphaValue > 1.0F) alphaValue = 1.0F;
        host.alpha = alphaValue;
        host.boundView.setAlpha(host.alpha);
    }
}
