package com.norbelor.scene3d.animation.alpha;

import com.e.b.a.al;
import com.e.b.a.at;

class RippleUpdater implements at {
    final RippleEffect owner;
    RippleUpdater(RippleEffect effect){
        owner = effect;
    }
    @Override
    public void a(al animator) {
        if (!owner.isRunning()) {
            return;
        }
        // Named angle, but it holds the raw animated value that the shader receives first.
        owner.angle = (Float) animator.l();
    }
}
