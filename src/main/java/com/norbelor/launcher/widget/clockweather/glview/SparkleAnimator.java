/*
 * Twinkles one sprite by animating its alpha between 1 and 0.2, scaled by the view's alpha. start
 * flips a seeded coin to decide whether to begin, and stop polls the running animator and drops it
 * once it has finished. isAnimating is false when no animator exists.
 */
package com.norbelor.launcher.widget.clockweather.glview;

import com.evtadex.engine.animation.animator.TimedAnimator;
import com.evtadex.engine.animation.animator.UpdateListener;
import com.c.a.f.shape.BitmapSprite;

import java.util.Random;

class SparkleAnimator implements UpdateListener {
    private Random random;
    final GLIntegrateCurrentWeatherView5 view;
    private TimedAnimator animator;
    private BitmapSprite target;
    private long startTime;
    private int delay;

    SparkleAnimator(GLIntegrateCurrentWeatherView5 view, BitmapSprite target, int delay) {
        this.view = view;
        this.random = new Random();
        this.target = target;
        this.delay = delay;
    }

    boolean isAnimating() {
        return this.animator == null ? false : this.animator.isRunning();
    }

    boolean isReady() {
        return true;
    }

    void start() {
        this.startTime = System.currentTimeMillis();
        // Dividing the time by delay + 1 gives sprites with different delays different seeds when
        // they start in the same millisecond.
        this.random.setSeed(System.currentTimeMillis() / ((long) (this.delay + 1)));
        if (this.random.nextBoolean()) {
            // Later sprites start later: delay 1 starts at once, and delay 3 starts after 1000 ms.
            startAnimation(600, (this.delay - 1) * 500);
        }
    }

    void startAnimation(int duration, int startDelay) {
        // A null target makes this a no-op and leaves any earlier animator in place.
        if (this.target != null) {
            this.animator = TimedAnimator.ofRange(1.0f, 0.2f);
            this.animator.setDuration(duration);
            this.animator.setRepeatCount(2);
            this.animator.setRepeatMode(2);
            this.animator.setStartDelay((long) startDelay);
            this.animator.setUpdateListener(this);
            this.animator.start();
        }
    }

    /**
     * Cancels nothing: it advances the animator and clears it only once it has stopped, recording
     * the time.
     */
    void stop() {
        if (this.animator != null) {
            this.animator.getValue();
            if (!this.animator.isRunning()) {
                this.animator = null;
                this.startTime = System.currentTimeMillis();
            }
        }
    }

    @Override
    public void onUpdate(float value) {
        if (this.target != null) {
            this.target.setAlpha(this.view.getAlpha() * value);
        }
    }
}
