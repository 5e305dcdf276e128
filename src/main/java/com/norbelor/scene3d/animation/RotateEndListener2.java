/*
 * Listens to the rotation animator. On a normal end it finishes the RotateFlipWidget and then
 * clears the widget's animator field. Start, repeat and cancel callbacks do nothing, so a cancel
 * leaves the widget untouched.
 */
package com.norbelor.scene3d.animation;

import com.evtadex.engine.animation.animator.Animator;
import com.evtadex.engine.animation.animator.AnimatorListener;

/**
 * Finishes the rotate widget and drops its animator once the animation ends.
 */
class RotateEndListener2 implements AnimatorListener {
    final RotateFlipWidget host;

    RotateEndListener2(RotateFlipWidget host) {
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
        host.animator = null;
    }

    @Override
    public void onCancel(Animator animator) {

    }
}
