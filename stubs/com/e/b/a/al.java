// Stand-in for the obfuscated animation library com.e.b.a (outside code): ValueAnimator,
// handing every call on to android.animation.ValueAnimator.
package com.e.b.a;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;

public class al extends a {

    protected al(ValueAnimator target) {
        super(target);
    }

    protected ValueAnimator valueAnimator() {
        return (ValueAnimator) target;
    }

    /** ofFloat */
    public static al b(float... values) {
        return new al(ValueAnimator.ofFloat(values));
    }

    /** ofObject */
    public static al a(final ak evaluator, Object... values) {
        return new al(ValueAnimator.ofObject(new TypeEvaluator<Object>() {
            @Override
            public Object evaluate(float fraction, Object startValue, Object endValue) {
                return evaluator.a(fraction, startValue, endValue);
            }
        }, values));
    }

    /** duration */
    public al d(long duration) {
        target.setDuration(duration);
        return this;
    }

    /** addUpdateListener */
    public void a(final at listener) {
        valueAnimator().addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                listener.a(al.this);
            }
        });
    }

    /** getAnimatedValue */
    public Object l() {
        return valueAnimator().getAnimatedValue();
    }

    /** getAnimatedFraction */
    public float n() {
        return valueAnimator().getAnimatedFraction();
    }

    /** reverse */
    public void m() {
        valueAnimator().reverse();
    }
}
