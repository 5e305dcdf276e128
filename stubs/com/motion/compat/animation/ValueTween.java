// Stand-in for the outside animation library com.motion.compat.animation: value animation,
// handing every call on to android.animation.ValueAnimator.
package com.motion.compat.animation;

import android.animation.ValueAnimator;

public class ValueTween extends AnimationConfig {

    protected ValueTween(ValueAnimator target) {
        super(target);
    }

    public static ValueTween ofRange(float... values) {
        return new ValueTween(ValueAnimator.ofFloat(values));
    }

    public void addUpdateListener(final ValueTweenUpdateListener listener) {
        ((ValueAnimator) target).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                listener.onUpdate(ValueTween.this);
            }
        });
    }

    public Object getValue() {
        return ((ValueAnimator) target).getAnimatedValue();
    }
}
