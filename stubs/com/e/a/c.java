// Stand-in for the animation back-port's listener adapter "com.e.a.c"; a(animation) is onAnimationEnd.
package com.e.a;

public abstract class c {
    /** onAnimationEnd */
    public void a(a animation) {
    }
}
