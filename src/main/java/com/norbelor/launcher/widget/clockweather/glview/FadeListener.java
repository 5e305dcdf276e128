/*
 * Multiplies the view's overall alpha by each animator value and applies the product to
 * ringSprite, so the ring pulses within the view's current opacity.
 */
package com.norbelor.launcher.widget.clockweather.glview;

import com.evtadex.engine.animation.animator.UpdateListener;

class FadeListener implements UpdateListener {
    final SequentialFadeAnimator fadeAnimator;

    FadeListener(SequentialFadeAnimator fadeAnimator) {
        this.fadeAnimator = fadeAnimator;
    }

    @Override
    public void onUpdate(float value) {
        this.fadeAnimator.view.ringSprite.setAlpha(this.fadeAnimator.view.getAlpha() * value);
    }
}
