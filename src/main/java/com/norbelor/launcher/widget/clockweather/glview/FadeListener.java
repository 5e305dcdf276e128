package com.norbelor.launcher.widget.clockweather.glview;

import com.evtadex.engine.animation.animator.UpdateListener;

class FadeListener implements UpdateListener {
    final SequentialFadeAnimator fadeAnimator;

    FadeListener(SequentialFadeAnimator sequentialFadeAnimator) {
        this.fadeAnimator = sequentialFadeAnimator;
    }

    @Override
    public void onUpdate(float f) {
        // Ring alpha is the pulse value times widget alpha. ringSprite must already be set.
        this.fadeAnimator.view.ringSprite.setAlpha(this.fadeAnimator.view.getAlpha() * f);
    }
}
