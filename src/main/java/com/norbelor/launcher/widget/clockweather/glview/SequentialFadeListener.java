package com.norbelor.launcher.widget.clockweather.glview;

import com.evtadex.engine.animation.animator.UpdateListener;

class SequentialFadeListener implements UpdateListener {
    final SequentialFadeAnimator fadeAnimator;

    SequentialFadeListener(SequentialFadeAnimator sequentialFadeAnimator) {
        this.fadeAnimator = sequentialFadeAnimator;
    }

    @Override
    public void onUpdate(float f) {
        f *= this.fadeAnimator.view.getAlpha();
        // One value, scaled by widget alpha, goes to all three sparkles; each must be non-null.
        this.fadeAnimator.view.rect2Left.setAlpha(f);
        this.fadeAnimator.view.rect2Mid.setAlpha(f);
        this.fadeAnimator.view.rect2Right.setAlpha(f);
    }
}
