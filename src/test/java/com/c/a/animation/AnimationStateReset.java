package com.c.a.animation;

import com.nineoldandroids.animation.ValueAnimator;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Before each test, drops the NineOldAndroids animations that an earlier test left on the main
 * thread. Robolectric clears the main looper between tests and resets android.animation itself,
 * but NineOldAndroids keeps its running animations in thread-local lists and, while they are not
 * empty, schedules no frames for a newly started animation, since it counts on the frame message
 * that the cleared looper has dropped.
 */
public class AnimationStateReset implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        ValueAnimator.clearAllAnimations();
    }
}
