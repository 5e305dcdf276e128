/*
 * Keeps a back-and-forth swing going: on each repeat the last target becomes the new start and is
 * mirrored, then adjusted by animStep according to its new sign. Ending or cancelling clears the
 * view's animator reference.
 */
package com.norbelor.launcher.widget.clockweather.glview;

import com.evtadex.engine.animation.animator.Animator;
import com.evtadex.engine.animation.animator.AnimatorListener;

class SwingBackAnimatorListener implements AnimatorListener {
    final GLIntegrateCurrentWeatherView6 view;

    SwingBackAnimatorListener(GLIntegrateCurrentWeatherView6 view) {
        this.view = view;
    }

    @Override
    public void onStart(Animator animator) {
    }

    @Override
    public void onEnd(Animator animator) {
        this.view.animator = null;
    }

    @Override
    public void onCancel(Animator animator) {
        this.view.animator = null;
    }

    @Override
    public void onRepeat(Animator animator) {
        this.view.animOffset = this.view.animDistance;
        this.view.animDistance = -this.view.animDistance;
        GLIntegrateCurrentWeatherView6 target = this.view;
        // Example: animDistance 10 and animStep -2 give animOffset 10 and animDistance -10 + 2 =
        // -8.
        target.animDistance += this.view.animDistance > 0.0f ? this.view.animStep : -this.view.animStep;
    }
}
