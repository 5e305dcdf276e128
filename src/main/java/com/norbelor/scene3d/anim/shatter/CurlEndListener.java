/*
 * Curl animator callback that ignores start, repeat and cancel events. On end it hands control
 * back to the curl effect, which clears its running flag and asks the host to stop the animation.
 */
package com.norbelor.scene3d.anim.shatter;

import com.evtadex.engine.animation.animator.Animator;
import com.evtadex.engine.animation.animator.AnimatorListener;

final class CurlEndListener implements AnimatorListener {
    final private PageCurlEffect owner;

    CurlEndListener(PageCurlEffect effect) {
        owner = effect;
    }

    @Override
    public void onStart(Animator animator) {
    }

    @Override
    public void onRepeat(Animator animator) {
    }

    @Override
    public void onEnd(Animator animator) {
        // The effect shares one instance across all the animators it creates, so every curl run
        // ends here.
        owner.onCurlFinished();
    }

    @Override
    public void onCancel(Animator animator) {
    }
}
