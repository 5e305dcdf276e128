/*
 * Copies each fade animator value into FadeEffect.alpha while the effect runs, dropping updates
 * after it stops.
 */
package com.norbelor.scene3d.anim.shatter;

import com.evtadex.engine.animation.animator.UpdateListener;

class FadeProgressListener implements UpdateListener {
    final FadeEffect owner;

    FadeProgressListener(FadeEffect owner) {
        this.owner = owner;
    }

    @Override
    public void onUpdate(float progress) {
        if (!owner.isRunning()) return;
        owner.alpha = progress;
    }
}
