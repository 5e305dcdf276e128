/*
 * Listener that nulls the PageIndicator's runningAnimation when the alpha animation ends or is
 * cancelled. After that, drawSelf stops calling getValue on it and the next animateAlpha has
 * nothing to cancel. Start and repeat do nothing.
 */
package com.norbelor.scene3d.ui.indicator;

import com.evtadex.engine.animation.animator.Animator;
import com.evtadex.engine.animation.animator.AnimatorListener;

class AnimationEndListener implements AnimatorListener {
    final PageIndicator indicator;

    AnimationEndListener(PageIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void onStart(Animator animation) {
    }

    @Override
    public void onRepeat(Animator animation) {
    }

    @Override
    public void onEnd(Animator animation) {
        this.indicator.runningAnimation = null;
    }

    @Override
    public void onCancel(Animator animation) {
        this.indicator.runningAnimation = null;
    }
}
