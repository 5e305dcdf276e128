/*
 * Drives the overshooting turn by mapping progress 0..1 to angle = start + progress * delta and
 * fading shadowAlpha from 0.05 to 0; start 60 and delta 135 at progress 0.5 give 127.5.
 */
package com.norbelor.scene3d.animation2;

import com.evtadex.engine.animation.animator.UpdateListener;

class TurnUpdater implements UpdateListener {
    final float startAngle;
    final float angleDelta;
    final PageFlip owner;

    TurnUpdater(PageFlip pageFlip, float start, float delta) {
        owner = pageFlip;
        startAngle = start;
        angleDelta = delta;
    }

    @Override
    public void onUpdate(float increment) {

        owner.angle = startAngle + increment * angleDelta;

        owner.shadowAlpha = 0.05f * (1 - increment);
    }
}
