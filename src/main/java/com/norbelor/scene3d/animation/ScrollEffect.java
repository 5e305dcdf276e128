/*
 * Animates one dot of a page indicator with a staggered three-leg vertical swing whose distance
 * grows with the dot's distance from the row centre. start runs layoutItems, which computes the
 * delay and offset and starts animateSwing. ScrollRestartListener then starts animateTo, which
 * swings back past rest, and ScrollLoopListener starts startReturn, which settles at zero and ends
 * through ScrollEndListener. All legs share currentOffset, which onRelease applies as a y
 * translation, and offset, the distance the current leg is based on. setValues must set the
 * direction before start.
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

@SuppressLint("NewApi")
public class ScrollEffect extends GLAnimation{
    private int index;
    private int delay = 0;
    TimedAnimator tween;
    float currentOffset = 0;
    /**
     * The swing distance. It is set by the layout, then replaced by the first leg's end offset
     * before the overshoot leg reads it.
     */
    float offset;
    private boolean visible;
    final UpdateListener offsetUpdater = new ScrollOffsetUpdater(this);

    final AnimatorListener endListener = new ScrollEndListener(this);

    final AnimatorListener restListener = new ScrollLoopListener(this);

    public ScrollEffect(int id, int type) {
        super(id, type);
    }
    @Override
    public void onInit(){
    }

    /**
     * Eases from the overshoot leg's last offset to zero over 200 ms, using the shared listener
     * fields.
     */
    final void startReturn() {
        tween = TimedAnimator.ofRange(currentOffset, 0);
        tween.setInterpolator(new AccelerateDecelerateInterpolator());
        tween.setDuration(200);
        tween.setUpdateListener(offsetUpdater);
        tween.addListener(endListener);
        tween.start();
    }

    /**
     * The 0 to 1.2 range carries the offset past zero. With offset -0.95, value 1 gives 0 and
     * value 1.2 gives 0.19, so the dot overshoots before startReturn pulls it back.
     */
    void animateTo(final boolean visible, float restOffset) {
        tween = TimedAnimator.ofRange(0, 1.2f);
        tween.setDuration(200);
        tween.setInterpolator(new AccelerateDecelerateInterpolator());
        tween.setUpdateListener(new ScrollFadeUpdater(this, visible));
        tween.addListener(restListener);
        tween.start();
    }

    /**
     * Only this first leg honours delay; restOffset is passed on to ScrollRestartListener.
     */
    private void animateSwing(float start, float end, final boolean fade, final float restOffset) {
        tween = TimedAnimator.ofRange(0, 1);
        tween.setDuration(200);
        tween.setStartDelay(delay);
        tween.setInterpolator(new AccelerateDecelerateInterpolator());
        tween.setUpdateListener(new ScrollAlphaUpdater(this, fade, start, end));
        tween.addListener(new ScrollRestartListener(this, restOffset));
        tween.start();
    }

    private void layoutItems() {
        float offset = 0;
        // Only indicator views are handled.
        if (boundView instanceof BaseIndicator) {
            BaseIndicator indicator = (BaseIndicator) boundView;
            index = indicator.getDotIndex();
            int count = indicator.getPageCount();
            int middle = count / 2;
            float itemHeight = Camera.pixelsToGl(Camera.applyUnitScale(17));

            // distance of this item from the centre of the row
            int deltaIndex = 0;
            // With 4 dots, indices 1 and 2 are 0 steps from the centre and indices 0 and 3 are 1
            // step; with 5 dots, index 0 is 2 steps away.
            if(count % 2 == 0) {
                if (index < middle - 1) {
                    deltaIndex = (middle - 1) - index;
                } else if (index > middle) {
                    deltaIndex = index - middle;
                }
            } else {
                deltaIndex = Math.abs(index - middle);
            }
            if(!visible){
                itemHeight = itemHeight * count / (count + 2);
            }
            // Each step from the centre adds 20 ms, so index 0 of 5 waits 40 ms.
            delay = 20 * deltaIndex;

            float centerOffset = 0.2f * itemHeight;
            // Example with unit height h: deltaIndex 1 gives 0.2h + 0.75h = 0.95h, and the centre
            // dots still move 0.2h.
            float distanceOffset = deltaIndex * itemHeight * 0.75f;
            offset += (centerOffset + distanceOffset);

            delay += 0;
            // A zero offset, as produced by a zero unit height, ends the run at once without
            // animating.
            if (offset != 0) {
                if (visible) {
                    this.offset = offset;
                    currentOffset = 0;
                    int lastIndex = count;
                    // Only the first and last dots fade in; lastIndex is decremented to count - 1
                    // before the comparison.
                    boolean visible = (index == 0 || index == --lastIndex);
                    if(visible){
                        boundView.setAlpha(0);
                    }
                    // Showing swings toward -offset and passes -0.05h as the rest offset; hiding
                    // flips the sign of both.
                    animateSwing(currentOffset, this.offset, visible, -itemHeight * 0.05f);
                } else {
                    this.offset = -offset;
                    currentOffset = 0;
                    animateSwing(currentOffset, this.offset, false, itemHeight * 0.05f);
                }
            } else {
                currentOffset = 0;
                finishAnimation();
            }
        }
    }

    /**
     * values[0] == 1 means show. A running effect is marked stopped before its tween is cancelled,
     * so a finishAnimation reached from the cancel skips the host notification.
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
                if (tween != null) {
                    // getValue is called on every frame before drawing, and its result is
                    // discarded.
                    tween.getValue();
                }
                GlMatrixManager.pushMatrix();
                GlMatrixManager.translate(0, currentOffset, 0);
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
        // Resets alpha and offset even when the effect is not running; this dereferences
        // boundView, so the effect must be bound.
        boundView.setAlpha(1);
        currentOffset = 0;
        if(isRunning()){
            super.stop();
            if (tween != null) {
                tween.cancel();
                tween = null;
            }
        }
    }

    /**
     * Restores full alpha and notifies the host only while the effect is running. tween is dropped
     * on every call.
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
