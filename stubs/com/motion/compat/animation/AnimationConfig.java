// Stand-in for the outside animation library com.motion.compat.animation: animation base,
// handing every call on to an android.animation.Animator.
package com.motion.compat.animation;

import android.animation.Animator;
import android.animation.TimeInterpolator;

public abstract class AnimationConfig {

    protected final Animator target;

    protected AnimationConfig(Animator target) {
        this.target = target;
    }

    public AnimationConfig setDuration(long duration) {
        target.setDuration(duration);
        return this;
    }

    public void setStartDelay(long delay) {
        target.setStartDelay(delay);
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        target.setInterpolator(interpolator);
    }

    public void addListener(final TweenListener listener) {
        target.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.onStart(AnimationConfig.this);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onEnd(AnimationConfig.this);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                listener.onCancel(AnimationConfig.this);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                listener.onRepeat(AnimationConfig.this);
            }
        });
    }

    public void start() {
        target.start();
    }

    public void cancel() {
        target.cancel();
    }

    public boolean isRunning() {
        return target.isRunning();
    }
}
