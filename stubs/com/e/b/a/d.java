// Stand-in for the obfuscated animation library com.e.b.a (outside code): AnimatorSet,
// handing every call on to android.animation.AnimatorSet.
package com.e.b.a;

import android.animation.Animator;
import android.animation.AnimatorSet;

import java.util.ArrayList;
import java.util.Collection;

public class d extends a {

    public d() {
        super(new AnimatorSet());
    }

    /** playTogether */
    public void a(Collection<? extends a> items) {
        ArrayList<Animator> animators = new ArrayList<Animator>();
        for (a item : items) {
            animators.add(item.target);
        }
        ((AnimatorSet) target).playTogether(animators);
    }
}
