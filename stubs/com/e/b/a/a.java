// Stand-in for the obfuscated animation library com.e.b.a (outside code): Animator base,
// handing every call on to an android.animation.Animator.
package com.e.b.a;

import android.animation.Animator;
import android.view.animation.Interpolator;

import java.util.HashMap;

public abstract class a {

    protected final Animator target;

    private final HashMap<b, Animator.AnimatorListener> listeners = new HashMap<b, Animator.AnimatorListener>();

    protected a(Animator target) {
        this.target = target;
    }

    /** start */
    public void a() {
        target.start();
    }

    /** cancel */
    public void b() {
        target.cancel();
    }

    /** start delay */
    public void a(long delay) {
        target.setStartDelay(delay);
    }

    /** duration */
    public a b(long duration) {
        target.setDuration(duration);
        return this;
    }

    public void a(Interpolator interpolator) {
        target.setInterpolator(interpolator);
    }

    /** addListener */
    public void a(final b listener) {
        Animator.AnimatorListener adapter = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.a(a.this);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                listener.b(a.this);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.c(a.this);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                listener.d(a.this);
            }
        };
        listeners.put(listener, adapter);
        target.addListener(adapter);
    }

    /** removeListener */
    public void b(b listener) {
        Animator.AnimatorListener adapter = listeners.remove(listener);
        if (adapter != null) {
            target.removeListener(adapter);
        }
    }

    /** duration */
    public long c() {
        return target.getDuration();
    }

    public boolean isRunning() {
        return target.isRunning();
    }

    /** ends at once, at the end values */
    public void stop() {
        target.end();
    }

    /** isStarted */
    public boolean d() {
        return target.isStarted();
    }
}
