/*
 * Copies each frame's value from IconHighlight's fade animator into its alpha field. It does this
 * only while the highlight is running, so a stopped highlight keeps its last alpha.
 */
package com.norbelor.scene3d.anim;

import com.nineoldandroids.animation.ValueAnimator;

class AlphaUpdater implements ValueAnimator.AnimatorUpdateListener {

    final IconHighlight owner;

    AlphaUpdater(IconHighlight iconhighlight) {
        this.owner = iconhighlight;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueanimator) {
        if (this.owner.isRunning()) {
            this.owner.alpha = ((Float) valueanimator.getAnimatedValue())
                    .floatValue();
        }
    }
}
