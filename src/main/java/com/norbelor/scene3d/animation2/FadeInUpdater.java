/*
 * Maps fade-in progress onto the owner's scale, shadow alpha and overlay alpha; with start()'s
 * values 0.95 and 0.8, progress 0.5 gives scale 0.875 and shadowAlpha 0.025.
 */
package com.norbelor.scene3d.animation2;

import com.evtadex.engine.animation.animator.UpdateListener;

class FadeInUpdater implements UpdateListener {
    final float startScale;
    final float endScale;
    final PageFlip owner;
    FadeInUpdater(PageFlip pageFlip, float startScale, float endScale) {
        owner = pageFlip;
        this.startScale = startScale;
        this.endScale = endScale;
    }

    @Override
    public void onUpdate(float increment) {

        owner.scale = startScale + (endScale - startScale) * increment;
        owner.shadowAlpha = 0.05f * increment;
        // The overlay is optional and releaseView clears it, so its alpha is set only when it is
        // present.
        if(owner.overlay != null){
        	owner.overlay.setAlpha(increment);
        }
    }
}
