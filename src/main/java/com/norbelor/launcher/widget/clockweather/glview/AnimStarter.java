/*
 * Runnable that resets the weather view's rotation and scale, then launches two animators. The
 * first is a 600 ms fade from 1 to 0 after the given delay, handled by AlphaUpdater and
 * AnimStateListener. The second is a 1200 ms swing starting 200 ms later, handled by
 * FloatUpdateListener and VisibilityAnimatorListener. The listeners reach the view through this
 * object's weatherView field.
 */
package com.norbelor.launcher.widget.clockweather.glview;

import android.view.animation.LinearInterpolator;

import com.nineoldandroids.animation.ValueAnimator;

class AnimStarter implements Runnable {
    final GLIntegrateCurrentWeatherView6 weatherView;
    final int delay;

    AnimStarter(GLIntegrateCurrentWeatherView6 weatherView, int delay) {
        this.weatherView = weatherView;
        this.delay = delay;
    }

    @Override
    public void run() {
        // These reset values apply until the animators' first updates overwrite them.
        weatherView.weatherIconRotation = 0.f;
        weatherView.rotationAngle = 0.f;
        weatherView.scaleFactor = 1.f;
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(1.f, 0.f);
        alphaAnimator.setDuration(600L);
        alphaAnimator.setStartDelay(delay);
        alphaAnimator.addUpdateListener(new AlphaUpdater(this));
        alphaAnimator.addListener(new AnimStateListener(this));
        alphaAnimator.start();
        // The keyframes swing past zero with shrinking amplitude (80, -50, 20, -20) and end at 0;
        // linear timing gives each of the seven segments about 171 ms.
        ValueAnimator rotateAnimator = ValueAnimator.ofFloat(80.f, 0.f, -50.f, 0.f, 20.f, 0.f, -20.f, 0.f);
        rotateAnimator.setDuration(1200L);
        rotateAnimator.setStartDelay(delay + 200);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.addUpdateListener(new FloatUpdateListener(this));
        rotateAnimator.addListener(new VisibilityAnimatorListener(this));
        rotateAnimator.start();
    }
}
