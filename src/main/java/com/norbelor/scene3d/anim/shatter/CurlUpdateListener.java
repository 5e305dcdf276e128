/*
 * Per-frame update for the curl animator. While the effect runs, it maps the eased fraction
 * linearly from startX to endX and stores the result as the curl progress.
 */
package com.norbelor.scene3d.anim.shatter;

import com.evtadex.engine.animation.animator.UpdateListener;

final class CurlUpdateListener implements UpdateListener {
    final private PageCurlEffect owner;
    final float startX;
    final float endX;

    CurlUpdateListener(PageCurlEffect effect, float start, float end) {
        owner = effect;
        startX = start;
        endX = end;
    }

    @Override
    public void onUpdate(float fraction) {
        if (owner.isRunning()) {
            // Zero times the fraction leaves alpha at 1 for the whole run.
            float newAlpha = 1f + 0.0f * fraction;
            owner.alpha = newAlpha;
            // For example, with startX 0, endX 1 and a fraction of 0.25, the progress is 0.25.
            owner.progress = startX + ((endX - startX) * fraction);
        }
    }
}
