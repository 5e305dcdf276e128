/*
 * Ends a fade when its animator reports onEnd. A reversed fade-out only clears the widget's
 * running flag, so the view keeps the alpha the last update gave it. A forward fade calls finish,
 * which restores full alpha and stops the host animation. Start, repeat and cancel are ignored.
 */
package com.norbelor.scene3d.animation;

import com.evtadex.engine.animation.animator.Animator;
import com.evtadex.engine.animation.animator.AnimatorListener;

/**
 * When the animation ends, a reversed fade only stops running; otherwise the widget finishes.
 */
class FadeReverseListener implements AnimatorListener {
    final FadeWidget host;

    FadeReverseListener(FadeWidget host) {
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
        if (host.reversed) {
            host.setRunning(false);
        } else {
            host.finish();
        }
    }

    @Override
    public void onCancel(Animator animator) {

    }
}
