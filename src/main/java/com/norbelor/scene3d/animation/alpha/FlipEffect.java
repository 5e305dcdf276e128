/*
 * Flips a bound sprite twice about axes through its centre. start sets a vertical axis, and after
 * the delay from setValues, FlipReverseUpdater turns the sprite from 0 to -360 over 650 ms.
 * FlipReverseEndListener then switches to a horizontal axis, and startFlip turns it from 0 to 360
 * over another 650 ms. The updaters write angle on this object, and onRelease rotates the view
 * about the axis between anchorLeft and anchorRight by that angle before drawing. A cancel, or
 * event 1, ends the effect through onFlipFinished.
 */
package com.norbelor.scene3d.animation.alpha;

import android.annotation.SuppressLint;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.nineoldandroids.animation.ValueAnimator;
import com.c.a.animation.GLAnimation;
import com.zenveza.Vector3;
import com.lannonia.GlMatrixManager;
import com.bravotix.ShaderManager;
import com.c.a.f.shape.BitmapSprite;

@SuppressLint("NewApi")
public class FlipEffect extends GLAnimation {

    /**
     * Start delay in ms, 150 or 750 from setValues and reset to 0 at finish; only animateBack
     * applies it.
     */
    private int duration = 0;
    /**
     * The one live animator. It is replaced when the second turn starts, and stop cancels it.
     */
    ValueAnimator animator;
    float angle = 0f;
    /**
     * Two points on the rotation axis, set by updateMatrices.
     */
    private Vector3 anchorLeft = new Vector3();
    private Vector3 anchorRight = new Vector3();

    public FlipEffect(int a, int b) {
        super(a, b);
    }

    void startFlip(int duration) {
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new FlipAngleUpdater(this));
        animator.addListener(new FlipEndListener(this));
        animator.start();
    }

    private void animateBack(int duration) {
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        // Only the first turn waits; the chained startFlip has no delay.
        animator.setStartDelay((long) this.duration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new FlipReverseUpdater(this));
        animator.addListener(new FlipReverseEndListener(this));
        animator.start();
    }

    @Override
    public void onInit() {
    }

    private void startBack(){
        animateBack(650);
    }

    @Override
    public void setValues(float... valueBuffer) {
        super.setValues(valueBuffer);
        // The angle is cleared so drawing starts flat. The delay is 150 ms, or 750 when the first
        // value is positive.
        angle = 0f;
        duration = 150;
        if (valueBuffer != null && valueBuffer.length > 0 && valueBuffer[0] > 0){
            duration += 600;
        }
    }

    @Override
    public void onEvent(Object... args) {

    }

    @SuppressLint("WrongCall")
    @Override
    public void onRelease() {
        if (boundView != null){
            // A zero angle needs no rotation, so such frames draw on the plain path below.
            if (isRunning() && angle != 0){
                GlMatrixManager.pushMatrix();
                if (angle != 0){
                    GlMatrixManager.rotateToward(anchorLeft, anchorRight, angle);
                }
                // Refreshed after the rotation so the shader picks up the rotated matrix, and
                // refreshed again after popMatrix to drop it.
                ShaderManager.refreshCurrent();
                try {
                    boundView.drawBegin();
                    boundView.drawSelf();
                    boundView.drawEnd();
                } catch (Exception e){
                    // Swallowed, so popMatrix still runs and the stack stays balanced.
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
        if (isRunning()){
            super.stop();
            if (null != animator){
                boolean b = animator.isStarted();
                if (b) {
                    animator.cancel();
                }
            }
        }
    }

    final void onFlipFinished() {
        // Guarded by isRunning, so a cancel followed by event 1 tears down only once.
        if (isRunning()){
            setRunning(false);
            if (null != boundView && boundView.hasAnimationHostProvider()) {
                boundView.getAnimationHostProvider().stopAnimation(getAnimationId());
            }
            // With the delay back at 0, a later start without a new setValues turns immediately.
            duration = 0;
        }
    }

    @Override
    public void start() {
        if (null == boundView) {
            return;
        }
        if (isRunning()){
            return;
        }
        super.start();
        // The first turn uses a vertical axis through the view's centre x.
        updateMatrices(true);
        startBack();
    }

    @Override
    public void onBind(BitmapSprite view) {
        bind(view);
    }

    /**
     * Sets the rotation axis through the view's centre: vertical when atStart, horizontal otherwise.
     */
    void updateMatrices(boolean atStart) {
        if (atStart) {
            float midX = (boundView.getLeft() + boundView.getRight()) / 2f;
            anchorLeft.set(midX, 1f, 0f);
            anchorRight.set(midX, -1f, 0f);
        } else {
            float midY = (boundView.getTop() + boundView.getBottom()) / 2f;
            anchorLeft.set(1f, midY, 0f);
            anchorRight.set(-1f, midY, 0f);
        }
    }

    @Override
    public void applyValues(float... valueBuffer) {

    }

    @Override
    public void onNotify(int eventId) {
        super.onNotify(eventId);
        if (eventId == 1) {
            onFlipFinished();
        }
    }
}
