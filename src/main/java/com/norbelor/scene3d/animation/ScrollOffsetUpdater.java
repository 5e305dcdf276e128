/*
 * Settle-leg listener that writes each tween value straight into currentOffset, with no alpha
 * change and no isRunning check.
 */
package com.norbelor.scene3d.animation;

import com.evtadex.engine.animation.animator.UpdateListener;

class ScrollOffsetUpdater implements UpdateListener {
    final ScrollEffect owner;

    ScrollOffsetUpdater(ScrollEffect owner) {
        this.owner = owner;
    }

    @Override
    public void onUpdate(float value) {
        owner.currentOffset = value;
    }
}
