package com.norbelor.scene3d.animation.alpha;

import com.e.b.a.al;
import com.e.b.a.at;

class FlipAngleUpdater implements at {
    final FlipEffect owner;
    FlipAngleUpdater(FlipEffect effect){
        owner = effect;
    }
    @Override
    public void a(al animator) {
        if (!owner.isRunning()) {
            return;
        }
        float t = (Float) animator.l();
        // At t 0.25 angle is 45. At 0.5 it jumps from 90 to 270, then reaches 360 at t 1.
        if (t < 0.5f) {
            owner.angle = 180f * t;
        } else {
            owner.angle = 270f + 180f * (t - 0.5f);
        }
    }
}
