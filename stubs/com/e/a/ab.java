// Stand-in for the animation back-port's update listener "com.e.a.ab"; a(animator) is onAnimationUpdate.
package com.e.a;

public interface ab {
    void a(u animator);
}
