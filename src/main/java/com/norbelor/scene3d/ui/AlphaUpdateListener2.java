/*
 * Maps a fade animator's progress to the owner's content alpha within 0.05 to 1.
 */
package com.norbelor.scene3d.ui;

import com.nineoldandroids.animation.ValueAnimator;

class AlphaUpdateListener2 implements ValueAnimator.AnimatorUpdateListener {
    final HideAppsView owner;
    final boolean fadeIn;

    AlphaUpdateListener2(HideAppsView HideAppsView, boolean fadeIn) {
        this.owner = HideAppsView;
        this.fadeIn = fadeIn;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Fade-in at fraction 0.5 gives 0.5 * 0.95 + 0.05 = 0.525. Fade-out inverts the fraction
        // first, so it runs from 1 down to 0.05.
        if (fadeIn) {
            owner.setContentAlpha(animation.getAnimatedFraction()
                    * (0.95f) + 0.05f);
        } else {
            owner.setContentAlpha((1 - animation.getAnimatedFraction())
                    * (0.95f) + 0.05f);
        }
    }
}
