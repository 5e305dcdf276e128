/*
 * Multiplies each fade value by the view's alpha and applies the same result to rect2Left,
 * rect2Mid and rect2Right, so the three fade out as one group within the view's opacity.
 */
package com.norbelor.launcher.widget.clockweather.glview;

import com.evtadex.engine.animation.animator.UpdateListener;

class SequentialFadeListener implements UpdateListener {
    final SequentialFadeAnimator fadeAnimator;

    SequentialFadeListener(SequentialFadeAnimator fadeAnimator) {
        this.fadeAnimator = fadeAnimator;
    }

    @Override
    public void onUpdate(float value) {
        value *= this.fadeAnimator.view.getAlpha();
        this.fadeAnimator.view.rect2Left.setAlpha(value);
        this.fadeAnimator.view.rect2Mid.setAlpha(value);
        this.fadeAnimator.view.rect2Right.setAlpha(value);
    }
}
