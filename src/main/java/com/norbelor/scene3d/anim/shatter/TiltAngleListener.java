/*
 * Copies the settle animator's value into TiltEffect.angle while the tilt returns to flat.
 */
package com.norbelor.scene3d.anim.shatter;

import com.evtadex.engine.animation.animator.UpdateListener;

class TiltAngleListener implements UpdateListener {
    final TiltEffect owner;

    TiltAngleListener(TiltEffect owner) {
        this.owner = owner;
    }

    @Override
    public void onUpdate(float progress) {
        owner.angle = progress;
        // Any value above -0.002, positive ones included, snaps to exactly 0.
        if (owner.angle > -0.002F) owner.angle = 0.0F;
    }
}
