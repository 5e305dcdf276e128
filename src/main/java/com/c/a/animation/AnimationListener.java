package com.c.a.animation;

/**
 * AnimationHost.stopAnimation calls this before any animation is stopped, and removeAnimation
 * after the animation is removed.
 */
public interface AnimationListener {
    void onChanged();
}
