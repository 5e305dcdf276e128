/*
 * Hands the first swing over to the bounce. On end, the next start becomes the reached angle plus
 * a fixed offset, and the next target becomes the mirrored angle plus animStep, then
 * startBounceAnimation runs.
 */
package com.norbelor.launcher.widget.clockweather.glview;

import com.evtadex.engine.animation.animator.Animator;
import com.evtadex.engine.animation.animator.AnimatorListener;

class SwingInAnimatorListener implements AnimatorListener {
    final GLIntegrateCurrentWeatherView6 view;
    final float offset;

    SwingInAnimatorListener(GLIntegrateCurrentWeatherView6 view, float offset) {
        this.view = view;
        this.offset = offset;
    }

    @Override
    public void onStart(Animator animator) {
    }

    @Override
    public void onEnd(Animator animator) {
        // animOffset must be computed before animDistance is overwritten. Example: distance 10,
        // offset 1 and step -2 give a start of 11 and a target of -12.
        this.view.animOffset = this.view.animDistance + this.offset;
        this.view.animDistance = -this.view.animDistance + this.view.animStep;
        this.view.startBounceAnimation();
    }

    @Override
    public void onCancel(Animator animator) {
        // Cancel only clears the animator, so no bounce follows.
        this.view.animator = null;
    }

    @Override
    public void onRepeat(Animator animator) {
    }
}
