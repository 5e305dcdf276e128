/*
 * Plays a tilt-and-fade effect on one bound sprite. setValues picks the direction, where a first
 * parameter of 1 means reversed. start then launches a TimedAnimator over 0..1: its FadeUpdater2
 * writes alpha and angle back into this widget, and its FadeReverseListener ends the run. Each
 * frame, onRelease draws the view rotated by the current angle about an axis along its bottom
 * edge. The listeners share the package-private fields reversed and angle. setValues must run
 * before start, because startFade reads reversed.
 */
package com.norbelor.scene3d.animation;

import android.annotation.SuppressLint;
import android.view.animation.DecelerateInterpolator;

import com.c.a.animation.GLAnimation;
import com.evtadex.engine.animation.animator.TimedAnimator;
import com.zenveza.Vector3;
import com.lannonia.GlMatrixManager;
import com.bravotix.ShaderManager;
import com.c.a.f.shape.BitmapSprite;

/**
 * Tilts the bound view around its bottom edge while fading it in or out.
 */
@SuppressLint("NewApi")
public class FadeWidget extends GLAnimation {
    private TimedAnimator animator;
    /**
     * Set only in setValues, and read by startFade, FadeUpdater2 and FadeReverseListener.
     */
    boolean reversed;
    private int delay = 0;
    /**
     * Tilt in degrees, written by FadeUpdater2 and read by onRelease. A value of 0 draws the view
     * without any rotation.
     */
    float angle = 0;
    /**
     * Endpoints of the rotation axis, a horizontal line at the view's bottom. startFade refreshes
     * them on every run.
     */
    private Vector3 fromPoint = new Vector3();
    private Vector3 toPoint = new Vector3();

    public FadeWidget(int id, int type) {
        super(id, type);
    }

    private void reset() {
        angle = 0;
        delay = 0;
    }

    /**
     * If the widget is still running, this clears the flag, restores full alpha and asks the host
     * provider to stop this animation id. The animator reference is dropped in every case.
     */
    final void finish() {
        if (isRunning()) {
            setRunning(false);
            boundView.setAlpha(1);

            if (boundView != null && boundView.hasAnimationHostProvider()) {
                boundView.getAnimationHostProvider().stopAnimation(getAnimationId());
            }
        }
        animator = null;
    }

    private void animateFade(final float start, final float end, int duration) {
        // The animator always runs from 0 to 1. FadeUpdater2 maps that progress to alpha and to
        // the start..end angle range.
        animator = TimedAnimator.ofRange(0.0f, 1.0f);
        animator.setDuration(duration);
        // Reads the delay field, which startFade sets just before this call.
        animator.setStartDelay(delay);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setUpdateListener(new FadeUpdater2(this, start, end));
        animator.addListener(new FadeReverseListener(this));
        animator.start();
    }

    @Override
    public void applyValues(float... params) {

    }

    @Override
    public void onInit() {

    }

    private void startFade() {
        if (boundView == null) return;

        float bottom = boundView.getBottom();
        fromPoint.set(-1, bottom, 0);
        toPoint.set(1, bottom, 0);
        // Reversed: no delay, the tilt goes from 0 to 90 over 350 ms, and alpha falls from 1 to 0.
        // Forward: a 50 ms wait, then the tilt goes from 90 to 0 over 400 ms while alpha rises
        // from 0 to 1.
        if (reversed) {
            delay = 0;
            animateFade(0, 90, 350);
        } else {
            delay = 50;
            animateFade(90, 0, 400);
        }
    }

    @Override
    public void setValues(float... params) {
        super.setValues(params);
        // Clears angle and delay before the new direction is read.
        reset();
        // params must hold at least one value. Only exactly 1 selects the reversed direction; any
        // other value means forward.
        reversed = params[0] == 1;
    }

    @Override
    @SuppressLint("WrongCall")
    public void onRelease() {
        if (boundView == null) {
            return;
        }
        if (isRunning()) {
            if (animator != null) {
                animator.getValue();
            }
            // The rotation is applied between push and pop, so it affects only this view's
            // drawing.
            GlMatrixManager.pushMatrix();
            if (angle != 0) {
                GlMatrixManager.rotateToward(fromPoint, toPoint, angle);
            }
            ShaderManager.refreshCurrent();
            // Drawing errors are printed and swallowed, so the popMatrix below still runs.
            try {
                boundView.drawBegin();
                boundView.drawSelf();
                boundView.drawEnd();
            } catch (Exception e) {
                e.printStackTrace();
            }
            GlMatrixManager.popMatrix();
            ShaderManager.refreshCurrent();
        }
    }

    @Override
    public void stop() {
        // Alpha is restored even when the widget is not running. The animator is cancelled and
        // cleared only during a run.
        if (boundView != null) boundView.setAlpha(1);
        if (isRunning()) {
            super.stop();
            if (animator != null) {
                animator.cancel();
                animator = null;
            }
        }
    }

    @Override
    public void start() {
        // Without a bound view nothing starts, and super.start is not called.
        if (boundView == null) return;
        super.start();
        startFade();
    }

    @Override
    public void onBind(BitmapSprite view) {
        bind(view);
    }

    @Override
    public void onNotify(int msg) {
        super.onNotify(msg);
    }
}
