/*
 * Moves a sway offset for GLIntegrateCurrentWeatherView5 in two random steps from time to time.
 * While idle, update flips a time-seeded coin every interval ms. On heads it snapshots
 * view.textCoords and animates offset to a random value from 0 to 1, then on to a second random
 * value with a decelerating curve. SwayListener applies each offset to the primary and secondary
 * sprites.
 */
package com.norbelor.launcher.widget.clockweather.glview;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.evtadex.engine.animation.animator.TimedAnimator;
import com.c.a.f.shape.BitmapSprite;

import java.util.Random;

class SwayAnimator {
    private Random random;
    /**
     * Working copy of the eight texture coordinates; SwayListener rewrites its even entries from
     * view.textCoords on each update.
     */
    float[] coords;
    final GLIntegrateCurrentWeatherView5 view;
    private TimedAnimator animator;
    private int interval;
    float offset;
    private boolean reverse;
    private long lastTime;
    BitmapSprite primary;
    BitmapSprite secondary;
    /**
     * True while either move is in progress; reverse marks that the second move is still due.
     */
    private boolean waiting;

    SwayAnimator(GLIntegrateCurrentWeatherView5 view, int interval) {
        this.view = view;
        this.random = new Random();
        this.interval = interval;
        this.coords = new float[8];
    }

    private void startMove(int duration, float start, float end, boolean foreground) {
        this.animator = TimedAnimator.ofRange(start, end);
        this.animator.setDuration(duration);
        if (foreground) {
            this.animator.setInterpolator(new DecelerateInterpolator(1.0f));
        } else {
            this.animator.setInterpolator(new AccelerateDecelerateInterpolator());
        }
        this.animator.setUpdateListener(new SwayListener(this));
        this.animator.start();
    }

    void update() {
        if (this.waiting) {
            if (this.animator != null) {
                this.animator.getValue();
                if (!this.animator.isRunning()) {
                    // The first move has finished, so the second starts from wherever offset
                    // ended.
                    if (this.reverse) {
                        this.reverse = false;
                        float target = this.random.nextFloat();
                        // The second move goes to a fresh random value, not back to 0: target 0.5
                        // gives 3400 ms.
                        startMove((int) (target * 1000.0f * 6.0f) + 400, this.offset, target, true);
                        return;
                    }
                    this.waiting = false;
                    // Set only once both moves end, so the interval counts from the end of a sway,
                    // not from its start.
                    this.lastTime = System.currentTimeMillis();
                }
            }
        } else if (System.currentTimeMillis() - this.lastTime > ((long) this.interval)) {
            this.lastTime = System.currentTimeMillis();
            this.random.setSeed(System.currentTimeMillis());
            if (this.random.nextBoolean()) {
                // If textCoords is null, coords keeps whatever it held before, which is all zeros
                // at first.
                if (this.view.textCoords != null) {
                    System.arraycopy(this.view.textCoords, 0, this.coords, 0, 8);
                }
                float target = this.random.nextFloat();
                // First move: target 0.5 gives 3000 ms, easing in and out.
                startMove((int) (target * 1000.0f * 5.0f) + 500, this.offset, target, false);
                this.reverse = true;
                this.waiting = true;
            }
        }
    }
}
