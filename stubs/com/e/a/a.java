// Stand-in for the animation back-port's Animator "com.e.a.a"; hands on to android.animation.Animator.
package com.e.a;

import android.animation.Animator;

public class a {
    final Animator animator;

    a(Animator animator) {
        this.animator = animator;
    }
}
