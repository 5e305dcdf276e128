/*
 * Finishes the RotateFlipWidget on both end and cancel of its animation. Because finish acts only
 * while the widget is running, a second callback changes nothing except clearing the animator
 * field again.
 */
package com.norbelor.scene3d.animation;

import com.evtadex.engine.animation.animator.Animator;
import com.evtadex.engine.animation.animator.AnimatorListener;

/**
 * Finishes the rotate widget when its animation ends or is cancelled.
 */
class RotateFinishListener implements AnimatorListener {
    final RotateFlipWidget host;

    RotateFinishListener(RotateFlipWidget host) {
        this.host = host;
    }

    @Override
    public void onStart(Animator animator) {

    }

    @Override
    public void onRepeat(Animator animator) {

    }

    @Override
    public void onEnd(Animator animator) {
        host.finish();
    }

    @Override
    public void onCancel(Animator animator) {
        host.finish();
    }
}
