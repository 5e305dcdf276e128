/*
 * First-leg listener for ScrollEffect. It moves currentOffset away from endValue, starting at
 * startValue and reaching 2 * start - end at fraction 1; with the flag set, it uses the fraction
 * as alpha.
 */
package com.norbelor.scene3d.animation;

import com.evtadex.engine.animation.animator.UpdateListener;

class ScrollAlphaUpdater implements UpdateListener {
    final ScrollEffect owner;
    final boolean visible;
    final float startValue;
    final float endValue;

    ScrollAlphaUpdater(ScrollEffect owner, boolean visible, float startValue, float endValue) {
        this.owner = owner;
        this.visible = visible;
        this.startValue = startValue;
        this.endValue = endValue;
    }

    @Override
    public void onUpdate(float value) {
        if(visible){
            owner.boundView.setAlpha(value);
        }
        // Example: start 0, end 0.5 and fraction 0.4 give -0.2.
        owner.currentOffset = startValue - (endValue - startValue) * value;
    }
}
