/*
 * Eases the owner's scale from startScale to endScale and drives the overlay alpha during a turn.
 * animateFadeOut builds its animator over 1 to 0, so as the value falls, scale moves toward
 * endScale; from 0.8 to 1, value 0.75 gives 0.85.
 */
package com.norbelor.scene3d.animation2;

import com.evtadex.engine.animation.animator.UpdateListener;

class FadeOutUpdater implements UpdateListener {
    final float startScale;
    final float endScale;
    final PageFlip owner;
    FadeOutUpdater(PageFlip pageFlip, float startScale, float endScale) {
        owner = pageFlip;
        this.startScale = startScale;
        this.endScale = endScale;
    }

    @Override
    public void onUpdate(float increment) {

        owner.scale = startScale + (endScale - startScale) * (1 - increment);
        if(owner.overlay != null){
        	owner.overlay.setAlpha(increment);
        }
    }
}
