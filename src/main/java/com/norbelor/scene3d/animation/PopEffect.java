/*
 * Animates one dot of a page indicator with a staggered vertical pop. Dots farther from the row
 * centre start later; an eased first tween moves the offset and fades the dot, and a 200 ms return
 * tween brings the offset back to zero. start runs layoutItems, which computes the stagger and
 * launches the first tween with PopAlphaUpdater and PopRestartListener. That listener's end calls
 * startReturn, whose PopScaleUpdater and PopEndListener finish the run. The offset is kept in
 * scale, which onRelease applies as a y translation each frame. setValues must set the direction
 * before start.
 */
package com.norbelor.scene3d.animation;

import android.annotation.SuppressLint;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.c.a.animation.GLAnimation;
import com.evtadex.engine.animation.animator.AnimatorListener;
import com.evtadex.engine.animation.animator.TimedAnimator;
import com.evtadex.engine.animation.animator.UpdateListener;
import com.lannonia.Camera;
import com.lannonia.GlMatrixManager;
import com.bravotix.ShaderManager;
import com.c.a.f.shape.BitmapSprite;
import com.norbelor.scene3d.ui.indicator.BaseIndicator;
import com.nineoldandroids.animation.Animator;

@SuppressLint("NewApi")
public class PopEffect extends GLAnimation{
    private int index;
    private int delay = 0;
    /**
     * The tween currently in flight. Each leg replaces it, and setValues, stop and the listeners
     * null it.
     */
    TimedAnimator tween;
    /**
     * A vertical offset in GL units, not a scale factor; onRelease translates y by it.
     */
    float scale = 0;
    boolean visible;
    final UpdateListener scaleUpdater = new PopScaleUpdater(this);

    final AnimatorListener endListener = new PopEndListener(this);

    final Animator.AnimatorListener animatorListener = new PopAnimatorListener(this);

    public PopEffect(int refresh_type, int animation_id) {
        super(refresh_type, animation_id);
    }
    @Override
    public void onInit(){
    }

    /**
     * Starts from whatever offset the first leg reached, so the return leg is continuous. It
     * reuses the shared listener fields instead of creating new ones.
     */
    final void startReturn() {
        tween = TimedAnimator.ofRange(scale, 0);
        tween.setInterpolator(new AccelerateDecelerateInterpolator());
        tween.setDuration(200);
        tween.setUpdateListener(scaleUpdater);
        tween.addListener(endListener);
        tween.start();
    }

    /**
     * The tween runs from 0 to 1, and PopAlphaUpdater maps it onto start..end. Only this first leg
     * honours delay.
     */
    private void animateTo(float start, float end, final boolean fade, int duration) {
        tween = TimedAnimator.ofRange(0, 1);
        tween.setDuration(duration);
        tween.setStartDelay(delay);
        tween.setInterpolator(new AccelerateDecelerateInterpolator());
        tween.setUpdateListener(new PopAlphaUpdater(this, fade, start, end));
        tween.addListener(new PopRestartListener(this));
        tween.start();
    }

    private void layoutItems() {
        // Only indicator views are handled; for any other view, no tween starts.
        if (boundView instanceof BaseIndicator) {
            BaseIndicator indicator = (BaseIndicator) boundView;
            index = indicator.getDotIndex();
            int count = indicator.getPageCount();
            int middle = count / 2;
            float itemHeight = Camera.pixelsToGl(Camera.applyUnitScale(17));
            // distance of this item from the centre of the row
            int deltaIndex = 0;
            // Even counts treat the two middle dots as the centre: with 4 dots, middle is 2,
            // indices 1 and 2 get 0, and indices 0 and 3 get 1. Odd counts measure from the middle
            // dot: with 5 dots, index 0 gets 2.
            if(count % 2 == 0) {
                if (index < middle - 1) {
                    deltaIndex = (middle - 1) - index;
                } else if (index > middle) {
                    deltaIndex = index - middle;
                }
            } else {
                deltaIndex = Math.abs(index - middle);
            }
            // When hiding, the unit height shrinks by count/(count + 2), for example 4/6 for four
            // dots.
            if(!visible){
                itemHeight = itemHeight * count / (count + 2);
            }
            // Each step from the centre adds 30 ms, so index 0 of 5 waits 60 ms.
            delay = 30 * deltaIndex;

            float centerOffset = 0.2f * itemHeight + 0.06f;

            delay += 0;

            // Showing sets the offset to 1, hides the dot, adds 300 ms of delay and then, over 300
            // ms, moves the offset to -centerOffset while alpha rises. Hiding moves the offset
            // from its current value to 1 in 100 ms while alpha falls.
            if (visible) {
                scale = 1;
                delay += 300;
                boundView.setAlpha(0);
                animateTo(scale, -centerOffset, true, 300);
            } else {
                animateTo(scale, 1, true, 100);
            }
        }
    }

    /**
     * values[0] == 1 means show. A running effect is marked stopped before its tween is cancelled,
     * so a finishAnimation triggered by the cancel finds it stopped and skips the host call.
     */
    @Override
    public void setValues(float... values) {
        super.setValues(values);
        visible = values[0] == 1;
        if(isRunning()) {
            setRunning(false);
            if (tween != null) {
                tween.cancel();
                tween = null;
            }
        }
    }
    @SuppressLint("WrongCall")
    @Override
    public void onRelease(){
        if(boundView != null) {
            if (isRunning()) {
                // getValue is called on every frame before drawing, and its result is discarded.
                if (tween != null) {
                    tween.getValue();
                }
                GlMatrixManager.pushMatrix();
                GlMatrixManager.translate(0, scale, 0);
                ShaderManager.refreshCurrent();
                try {
                    // Draw exceptions are printed and swallowed, so popMatrix still restores the
                    // matrix stack.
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
        // Resets alpha to 1 and the offset to 0 even when the effect is not running; this
        // dereferences boundView, so the effect must be bound.
        boundView.setAlpha(1);
        scale = 0;
        if(isRunning()){
            super.stop();
            if (tween != null) {
                tween.cancel();
                tween = null;
            }
        }
    }

    /**
     * Restores full alpha and notifies the host only while the effect is running. tween is nulled
     * outside the guard, so a call after the run has stopped still drops the reference.
     */
    final void finishAnimation(){
        if (isRunning()) {
            setRunning(false);
            boundView.setAlpha(1);
            if(boundView != null && boundView.hasAnimationHostProvider()){
                boundView.getAnimationHostProvider().stopAnimation(getAnimationId());
            }
        }
        tween = null;
    }

    @Override
    public void start(){
        if (boundView != null && !isRunning()) {
            super.start();
            layoutItems();
        }
    }

    @Override
    public void onBind(BitmapSprite view){
        bind(view);
    }

    @Override
    public void applyValues(float... values){

    }

    @Override
    public void onNotify(int what){
        super.onNotify(what);
    }
}
