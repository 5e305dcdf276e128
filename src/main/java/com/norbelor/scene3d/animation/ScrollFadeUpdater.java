/*
 * Overshoot-leg listener that moves currentOffset from the owner's offset toward and past zero as
 * offset * (1 - value).
 */
package com.norbelor.scene3d.animation;

import com.evtadex.engine.animation.animator.UpdateListener;

class ScrollFadeUpdater implements UpdateListener {
    final ScrollEffect owner;
    final boolean visible;

    ScrollFadeUpdater(ScrollEffect owner, boolean visible) {
        this.owner = owner;
        this.visible = visible;
    }

    @Override
    public void onUpdate(float value) {
        owner.currentOffset = owner.offset - (owner.offset * value);
        if(visible) {
            // With the flag set, alpha is 1.15 times the value, clamped to 0..1, so it saturates
            // from about 0.87; for example, value 0.5 gives 0.575.
            float alpha = 1.15f * value;
            if (alpha < 0) {
                alpha = 0;
            } else if ( alpha > 1){
                alpha = 1;
            }
            owner.boundView.setAlpha(alpha);
        }
    }
}
