/*
 * First-leg listener for a PopEffect. On each frame it moves the owner's scale, which PopEffect
 * uses as a vertical offset, linearly from startValue to endValue.
 */
package com.norbelor.scene3d.animation;

import com.evtadex.engine.animation.animator.UpdateListener;

class PopAlphaUpdater implements UpdateListener {
    final PopEffect owner;
    final boolean visible;
    final float startValue;
    final float endValue;

    PopAlphaUpdater(PopEffect owner, boolean visible, float startValue, float endValue) {
        this.owner = owner;
        this.visible = visible;
        this.startValue = startValue;
        this.endValue = endValue;
    }

    @Override
    public void onUpdate(float value) {
        if(owner.isRunning()) {
            // With the fade flag set, alpha follows the fraction when the owner is showing and its
            // complement when hiding. Example: value 0.3 gives alpha 0.3 or 0.7.
            if (visible) {
                float alpha = owner.visible ? value : 1 - value;
                owner.boundView.setAlpha(alpha);
            }
            owner.scale = startValue + (endValue - startValue) * value;
        }
    }
}
