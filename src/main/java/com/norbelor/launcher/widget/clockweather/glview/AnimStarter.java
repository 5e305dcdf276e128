package com.norbelor.launcher.widget.clockweather.glview;

import android.view.animation.LinearInterpolator;

import com.e.b.a.al;

/**
 * Each run resets the view's rotation, angle and scale before building two sequences, so a restart
 * begins from an upright, full-size state. The second sequence gets delay plus 200.
 */
class AnimStarter implements Runnable {
    final GLIntegrateCurrentWeatherView6 weatherView;
    final int delay;

    AnimStarter(GLIntegrateCurrentWeatherView6 weatherView, int delay) {
        this.weatherView = weatherView;
        this.delay = delay;
    }

    @Override
    public void run() {
        weatherView.weatherIconRotation = 0.f;
        weatherView.rotationAngle = 0.f;
        weatherView.scaleFactor = 1.f;
        al alphaAnimator = al.b(1.f, 0.f);
        alphaAnimator.d(600L);
        alphaAnimator.a(delay);
        alphaAnimator.a(new AlphaUpdater(this));
        alphaAnimator.a(new AnimStateListener(this));
        alphaAnimator.a();
        // The values alternate around 0, with 80, -50, 20 and -20 as the peaks, and the list ends
        // at 0.
        al rotateAnimator = al.b(80.f, 0.f, -50.f, 0.f, 20.f, 0.f, -20.f, 0.f);
        rotateAnimator.d(1200L);
        rotateAnimator.a(delay + 200);
        rotateAnimator.a(new LinearInterpolator());
        rotateAnimator.a(new FloatUpdateListener(this));
        rotateAnimator.a(new VisibilityAnimatorListener(this));
        rotateAnimator.a();
    }
}
