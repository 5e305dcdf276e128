/*
 * Connects the start and finish of a nineoldandroids animation to the weather view reached through
 * AnimStarter, in the same way FloatUpdateListener reaches it for rotation.
 */
package com.norbelor.launcher.widget.clockweather.glview;

import com.nineoldandroids.animation.Animator;

/**
 * onAnimationStart shows the weather icon only when one exists. onAnimationEnd and
 * onAnimationCancel both clear isAnimating. onAnimationRepeat does nothing.
 */
class VisibilityAnimatorListener implements Animator.AnimatorListener {
    final AnimStarter starter;

    VisibilityAnimatorListener(AnimStarter animStarter) {
        this.starter = animStarter;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        // A null weatherIcon is skipped, so the animation can start before the icon exists.
        if (this.starter.weatherView.weatherIcon != null) {
            this.starter.weatherView.weatherIcon.setVisible(true);
        }
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        this.starter.weatherView.isAnimating = false;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        this.starter.weatherView.isAnimating = false;
    }
}
