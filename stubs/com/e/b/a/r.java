// Stand-in for the obfuscated animation library com.e.b.a (outside code): ObjectAnimator,
// handing every call on to android.animation.ObjectAnimator.
package com.e.b.a;

import android.animation.ObjectAnimator;

public class r extends al {

    protected r(ObjectAnimator target) {
        super(target);
    }

    /** ofFloat on a named property of target */
    public static r a(Object target, String propertyName, float... values) {
        return new r(ObjectAnimator.ofFloat(target, propertyName, values));
    }
}
