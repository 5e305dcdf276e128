/*
 * Fades a page indicator dot in. start computes a delay from the dot's index and launches a 500 ms
 * animator from 0 to 1, and FadeProgressListener copies its value into alpha. Each running
 * onRelease draws the bound view at that alpha. When the animator ends, FadeEndListener calls
 * finishFade, which clears the running flag, restores full opacity and asks the host provider to
 * stop this animation.
 */
package com.norbelor.scene3d.anim.shatter;

import android.annotation.SuppressLint;

import com.c.a.animation.GLAnimation;
import com.evtadex.engine.animation.animator.AnimatorListener;
import com.evtadex.engine.animation.animator.TimedAnimator;
import com.c.a.f.shape.BitmapSprite;
import com.norbelor.scene3d.ui.indicator.BaseIndicator;

@SuppressLint("NewApi")
public class FadeEffect extends GLAnimation {
    private int startDelay = 0;
    private TimedAnimator fadeAnim;
    /**
     * Opacity applied to the bound view each frame; written by FadeProgressListener.
     */
    float alpha;
    final AnimatorListener endListener = new FadeEndListener(this);

    public FadeEffect(int animationId, int animationType) {
        super(animationId, animationType);
    }

    private void startFade() {
        fadeAnim = TimedAnimator.ofRange(0.0F, 1.0F);
        fadeAnim.setDuration(500);
        fadeAnim.setStartDelay(this.startDelay);
        fadeAnim.setUpdateListener(new FadeProgressListener(this));
        fadeAnim.addListener(endListener);
        fadeAnim.start();
    }

    @Override
    public void onInit() {
    }

    @SuppressLint("WrongCall")
    @Override
    public void onRelease() {
        // The view is drawn only while the fade runs; at other times this method draws nothing.
        if (boundView != null && isRunning()) {
            if (fadeAnim != null) {
                // The returned value is not used; alpha comes from the update listener.
                fadeAnim.getValue();
            }
            this.boundView.setAlpha(alpha);
            this.boundView.drawBegin();
            this.boundView.drawSelf();
            this.boundView.drawEnd();
        }
    }

    @Override
    public void stop() {
        if (!isRunning()) return;
        super.stop();
        if (fadeAnim != null) {
            fadeAnim.cancel();
            fadeAnim = null;
        }
    }

    final void finishFade() {
        // Only the first end callback acts, since running is already false after it.
        if (!isRunning()) return;
        setRunning(false);
        boundView.setAlpha(1.0F);
        if (boundView != null && boundView.hasAnimationHostProvider()) {
            boundView.getAnimationHostProvider().stopAnimation(getAnimationId());
        }
    }

    @Override
    public void applyValues(float... values) {
    }

    @Override
    public void start() {
        if (boundView == null) return;
        if (fadeAnim != null) {
            fadeAnim.cancel();
            fadeAnim = null;
        }
        super.start();
        alpha = 0.0F;
        // The delay staggers dots by index: dot 0 waits 200 ms, and dot 3 waits 500 ms. The bound
        // view must be a BaseIndicator or the cast throws.
        startDelay = 100 * ((BaseIndicator) boundView).getDotIndex();
        startDelay = startDelay + 200;
        startFade();
    }

    @Override
    public void onBind(BitmapSprite view) {
        super.bind(view);
    }

    @Override
    public void releaseView() {
        super.releaseView();
    }
}
