package com.norbelor.launcher.widget.clockweather.glview;

import com.nineoldandroids.animation.Animator;

/**
 * Callbacks onAnimationEnd and onAnimationCancel both release the previous icon's texture and hide
 * it, so either path leaves no stale icon on screen. A null icon is skipped.
 */
class AnimStateListener implements Animator.AnimatorListener {
    final AnimStarter starter;

    AnimStateListener(AnimStarter starter) {
        this.starter = starter;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (starter.weatherView.previousWeatherIcon != null) {
            starter.weatherView.previousWeatherIcon.setTexture(null);
            starter.weatherView.previousWeatherIcon.setVisible(false);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        if (starter.weatherView.previousWeatherIcon != null) {
            starter.weatherView.previousWeatherIcon.setTexture(null);
            starter.weatherView.previousWeatherIcon.setVisible(false);
        }
    }
}
