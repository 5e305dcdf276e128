/*
 * Maps the 0-to-1 animator value linearly onto GlowIcon.scale, only while the icon runs. For
 * example, from 0.8 to 0 at value 0.5 gives 0.4.
 */
package com.norbelor.scene3d.anim;

import com.evtadex.engine.animation.animator.UpdateListener;

class GlowUpdater implements UpdateListener {

    final GlowIcon owner;
	final float from;
	final float to;

    GlowUpdater(GlowIcon icon, float from, float to) {
        this.owner = icon;
        this.from = from;
        this.to = to;
    }

    @Override
    public void onUpdate(float val) {
        if (this.owner.isRunning()) {
            this.owner.scale = from + (to - from) * val;
        }
    }
}
