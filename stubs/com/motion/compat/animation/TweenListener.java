// Stand-in for the outside animation library com.motion.compat.animation: animation listener.
package com.motion.compat.animation;

public interface TweenListener {
    void onStart(AnimationConfig animation);

    void onRepeat(AnimationConfig animation);

    void onEnd(AnimationConfig animation);

    void onCancel(AnimationConfig animation);
}
