/*
 * Gives a sprite occasional random spins drawn in GL. While idle, update flips a time-seeded coin
 * every interval ms. On heads it starts a first spin to a random angle, then a decelerating second
 * spin that stops on a multiple of 360, so the sprite comes to rest unrotated. During a spin the
 * parent no longer draws target, and draw renders it turned about its centre using the view's
 * shared centerStart and centerEnd vectors.
 */
package com.norbelor.launcher.widget.clockweather.glview;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.evtadex.engine.animation.animator.TimedAnimator;
import com.lannonia.GlMatrixManager;
import com.bravotix.ShaderManager;
import com.c.a.f.shape.BitmapSprite;

import java.util.Random;

class RotatingSprite {
    /**
     * Must be set before update can start a spin and before draw is called; the constructor leaves
     * it null.
     */
    BitmapSprite target;
    final GLIntegrateCurrentWeatherView5 view;
    private Random random;
    private TimedAnimator animator;
    private int interval;
    /**
     * Current angle in degrees, written by RotationListener and kept between spins; it is reduced
     * modulo 360 before each phase.
     */
    float rotation;
    /**
     * True while either phase of a spin is active.
     */
    private boolean rotating;
    /**
     * True while the second phase is still to come.
     */
    private boolean spinning;
    private boolean clockwise;
    private long lastTime;
    private float durationFactor;
    private float speedFactor;

    /**
     * interval is the idle gap in ms between coin flips; speedFactor scales the first phase's
     * duration per degree, and durationFactor scales the second phase's.
     */
    RotatingSprite(GLIntegrateCurrentWeatherView5 view, int interval, float speedFactor, float durationFactor) {
        this.view = view;
        this.random = new Random();
        this.interval = interval;
        this.speedFactor = speedFactor;
        this.durationFactor = durationFactor;
    }

    /**
     * foreground picks a decelerate curve, which the second phase uses; otherwise the curve is
     * accelerate-decelerate, which the first phase uses.
     */
    private void startSpin(int duration, float fromDegrees, float toDegrees, boolean foreground) {
        this.animator = TimedAnimator.ofRange(fromDegrees, toDegrees);
        this.animator.setDuration(duration);
        if (foreground) {
            this.animator.setInterpolator(new DecelerateInterpolator(1.0f));
        } else {
            this.animator.setInterpolator(new AccelerateDecelerateInterpolator());
        }
        this.animator.setUpdateListener(new RotationListener(this));
        this.animator.start();
    }

    void update() {
        if (this.rotating) {
            if (this.animator != null) {
                // Refreshed every frame of a spin, so the idle interval counts from when the spin
                // ends.
                this.lastTime = System.currentTimeMillis();
                this.animator.getValue();
                if (!this.animator.isRunning()) {
                    // The first phase has ended, so the second runs from the reduced angle to 360
                    // or 720 in the same direction. Example: clockwise set, rotation 200 and
                    // durationFactor 1 spin from 200 to 720 over 720 + 400 = 1120 ms. Duration
                    // depends on the end value, not on the distance.
                    if (this.spinning) {
                        float startDegrees;
                        this.spinning = false;
                        this.rotation %= 360.0f;
                        if (this.clockwise) {
                            startDegrees = this.rotation >= 0.0f ? 720.0f : 360.0f;
                        } else {
                            startDegrees = this.rotation >= 0.0f ? -360.0f : -720.0f;
                        }
                        startSpin((int) (Math.abs(startDegrees) * this.durationFactor) + 400, this.rotation, startDegrees, true);
                        return;
                    }
                    // Both phases are done, or the first phase ended at 0, so the parent draws the
                    // sprite again.
                    this.target.setIsAllowDrawFromParent(true);
                    this.animator = null;
                    this.rotating = false;
                }
            }
        } else if (System.currentTimeMillis() - this.lastTime > ((long) this.interval)) {
            this.lastTime = System.currentTimeMillis();
            this.random.setSeed(System.currentTimeMillis());
            if (this.random.nextBoolean()) {
                this.rotation %= 360.0f;
                // turns is 1 to 3, and nextInt() % 360 can be negative. Example: turns 2,
                // remainder 100 and speedFactor 1 give endDegrees 200 and a duration of 2 * (200 +
                // 200) = 800 ms.
                int turns = this.random.nextInt(3) + 1;
                float endDegrees = this.random.nextInt() % 360 * turns;
                startSpin(turns * ((int) (Math.abs(endDegrees) * this.speedFactor) + 200), this.rotation, endDegrees, false);
                this.rotating = true;
                // An end angle of 0 skips the second phase; the direction is judged against the
                // reduced start angle.
                this.spinning = endDegrees != 0.0f;
                this.clockwise = endDegrees > this.rotation;
                this.target.setIsAllowDrawFromParent(false);
            }
        }
    }

    void draw() {
        // Draws only while a spin has taken the sprite away from its parent.
        if (!this.target.isAllowDrawFromParent()) {
            GlMatrixManager.pushMatrix();
            this.view.centerStart.set(this.target.getCenterX(), this.target.getCenterY(), 0.0f);
            this.view.centerEnd.set(this.target.getCenterX(), this.target.getCenterY(), 1.0f);
            // The axis runs from (cx, cy, 0) to (cx, cy, 1), so the turn is about the sprite
            // centre. The shader is refreshed after the rotation and again after the pop, so it
            // sees each matrix change.
            GlMatrixManager.rotateToward(this.view.centerStart, this.view.centerEnd, this.rotation);
            ShaderManager.refreshCurrent();
            this.target.drawSelf();
            GlMatrixManager.popMatrix();
            ShaderManager.refreshCurrent();
        }
    }
}
