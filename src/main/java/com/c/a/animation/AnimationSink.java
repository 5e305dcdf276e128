/*
 * Receives an animation under an int id, and AnimationHost implements it by storing the pair.
 */
package com.c.a.animation;

public interface AnimationSink {
    void addAnimation(int animationId,GLAnimation animation);
}
