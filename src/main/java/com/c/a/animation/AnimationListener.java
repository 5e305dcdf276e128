package com.c.a.animation;

/**
 * AnimationHost.stopAnimation calls this before any animation is stopped.
 */
public interface AnimationListener {
    void onChanged();
}
