package com.norbelor.scene3d.a.zoom;

import com.e.b.a.al;
import com.e.b.a.at;

class ScaleUpdateListener implements at {
    final FboZoomEffect owner;

    ScaleUpdateListener(FboZoomEffect owner) {
        this.owner = owner;
    }

    @Override
    public void a(al animator) {
        float value = (Float) animator.l();
        // E.g. start 1, end 1.3 and value 0.5 give 1.15.
        owner.scaleFactor = owner.startScale + (owner.endScale - owner.startScale) * value;
        owner.updateTilt();
    }
}
