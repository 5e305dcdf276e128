// Stand-in for the outside animation library com.motion.compat.animation: value update listener.
package com.motion.compat.animation;

public interface ValueTweenUpdateListener {
    void onUpdate(ValueTween animation);
}
