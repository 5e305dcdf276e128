/*
 * Plays a 250 ms eased animation on a bound sprite that drives two linear ranges at once: a
 * progress used to rotate the sprite about a vertical axis, and the sprite's alpha. setValues must
 * come first to load the four range ends. start then fixes the axis from the sprite's current
 * bounds and launches the animator. Each frame, ColorUpdater writes progress and alpha and
 * onRelease draws the sprite under that rotation. The animator's end or cancel reaches
 * finishAnimation through ColorAnimatorListener, which clears the running flag and asks the host
 * to stop this animation id.
 */
package com.norbelor.scene3d.animation;

import android.annotation.SuppressLint;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.c.a.animation.GLAnimation;
import com.zenveza.Vector3;
import com.lannonia.GlMatrixManager;
import com.bravotix.ShaderManager;
import com.c.a.f.shape.BitmapSprite;
import com.nineoldandroids.animation.ValueAnimator;

@SuppressLint("NewApi")
public class ColorEffect extends GLAnimation{
    private int delay = 0;
    private ValueAnimator colorAnimator;
    /**
     * Package-visible so ColorUpdater can write it on every frame; a value of zero makes onRelease
     * draw without rotation.
     */
    float progress = 0;
    private float startR, startG, startB, startA;
    private Vector3 startMatrix = new Vector3();
    private Vector3 endMatrix = new Vector3();

    public ColorEffect(int refresh_type, int animation_id) {
        super(refresh_type, animation_id);
    }
    @Override
    public void onInit(){
    }

    private void animateColor(final float r, final float g, final float b, final float a, final int duration) {
        // Each call builds a new animator with its own updater and listener and keeps it in
        // colorAnimator so stop can cancel it. The eased fraction runs from 0 to 1, and
        // ColorUpdater maps it onto the given ranges.
        colorAnimator = ValueAnimator.ofFloat(0f, 1f);
        colorAnimator.setDuration(duration);
        colorAnimator.setStartDelay(delay);
        colorAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        colorAnimator.addUpdateListener(new ColorUpdater(this, r, g, b, a));
        colorAnimator.addListener(new ColorAnimatorListener(this));
        colorAnimator.start();
    }

    private void startAnimation() {
        animateColor(startR, startG, startB, startA, 250);
    }

    /**
     * Expects at least four values: progress from and to, then alpha from and to, in the order
     * ColorUpdater reads them; fewer values throw ArrayIndexOutOfBoundsException. For example, {0,
     * 1, 0.2, 1} starts at progress 0 with the sprite at alpha 0.2.
     */
    @Override
    public void setValues(float... values) {
        super.setValues(values);
        startR = progress = values[0];
        startG = values[1];
        startB = values[2];
        startA = values[3];
        delay = 0;
        if(boundView != null) {
            // Applies the start of the alpha range now, before the animator's first frame arrives.
            boundView.setAlpha(startB);
        }

    }
    @SuppressLint("WrongCall")
    @Override
    public void onRelease(){
        if(boundView != null) {
            // The rotation is pushed and popped around the draw so it stays local to this sprite.
            // A draw exception is only printed, so popMatrix still runs.
            if (isRunning() && progress != 0) {
                GlMatrixManager.pushMatrix();
                GlMatrixManager.rotateToward(startMatrix, endMatrix, progress);
                ShaderManager.refreshCurrent();
                try {
                    boundView.drawBegin();
                    boundView.drawSelf();
                    boundView.drawEnd();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                GlMatrixManager.popMatrix();
                ShaderManager.refreshCurrent();
            } else {
                boundView.drawBegin();
                boundView.drawSelf();
                boundView.drawEnd();
            }
        }
    }

    @Override
    public void stop(){
        // Cancelling the animator fires ColorAnimatorListener, so finishAnimation is also reached
        // from here.
        if(isRunning()){
            super.stop();
            if (colorAnimator != null && colorAnimator.isRunning()) {
                colorAnimator.cancel();
            }
        }
    }

    /**
     * Reached from both the end and the cancel callbacks. The isRunning guard turns repeat calls
     * into no-ops, and the host is told to stop this animation id only when the view provides one.
     */
    final void finishAnimation(){
        if (isRunning()) {
            setRunning(false);
            if(boundView != null && boundView.hasAnimationHostProvider()){
                boundView.getAnimationHostProvider().stopAnimation(getAnimationId());
            }
            delay = 0;
        }
    }

    @Override
    public void start(){
        // Needs a bound view and does nothing while the effect is already running, so a second
        // start cannot launch a second animator.
        if (boundView != null && !isRunning()) {
            super.start();
            // The axis is taken from the view's bounds at start time, so moving the view during
            // the run does not shift it.
            updateMatrices();
            startAnimation();
        }
    }

    @Override
    public void onBind(BitmapSprite view){
        bind(view);
    }

    // vertical axis through the horizontal centre of the view
    private void updateMatrices(){
        // Example: left 2 and right 6 give cx 4, so the axis runs from (4, 1, 0) to (4, -1, 0).
        float cx = (boundView.getLeft() + boundView.getRight()) / 2.0f;
        startMatrix.set(cx, 1, 0);
        endMatrix.set(cx, -1, 0);
    }

    @Override
    public void applyValues(float... floats) {
        if(!isRunning() || floats == null || floats.length < 3){
            return;
        }
    }

    @Override
    public void onNotify(int what){
        super.onNotify(what);
    }
}
