/*
 * Maps the 0-to-1 animator value linearly onto ShadowIcon.scale, only while the icon runs. For
 * example, from 1 to 0 at value 0.25 gives 0.75.
 */
package com.norbelor.scene3d.anim;

import com.evtadex.engine.animation.animator.UpdateListener;

class ShadowUpdater implements UpdateListener {

    final ShadowIcon owner;
	final float from;
	final float to;

    ShadowUpdater(ShadowIcon shadowIcon, float from, float to) {
        this.owner = shadowIcon;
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
