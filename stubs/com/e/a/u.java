// Stand-in for the animation back-port's ValueAnimator "com.e.a.u"; hands on to android.animation.ValueAnimator.
package com.e.a;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

public class u extends a {
    private final ValueAnimator valueAnimator;

    private u(ValueAnimator animator) {
        super(animator);
        valueAnimator = animator;
    }

    /** ofFloat */
    public static u a(float... values) {
        return new u(ValueAnimator.ofFloat(values));
    }

    /** setDuration */
    public u a(long duration) {
        valueAnimator.setDuration(duration);
        return this;
    }

    /** start */
    public void a() {
        valueAnimator.start();
    }

    /** addListener: its a(animation) runs when the animation ends */
    public void a(final c listener) {
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                listener.a(u.this);
            }
        });
    }

    /** addUpdateListener */
    public void a(final ab listener) {
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                listener.a(u.this);
            }
        });
    }

    /** getAnimatedValue */
    public Object f() {
        return valueAnimator.getAnimatedValue();
    }

    /** getAnimatedFraction */
    public float g() {
        return valueAnimator.getAnimatedFraction();
    }
}
