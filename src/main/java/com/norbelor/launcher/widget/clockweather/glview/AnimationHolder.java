/*
 * Groups an x and y offset with a frame animator for one animated item of
 * GLIntegrateCurrentWeatherView4; the animator is created with a 1500 ms duration.
 */
package com.norbelor.launcher.widget.clockweather.glview;

import com.evtadex.engine.animation.animator.Animator;
import com.evtadex.engine.animation.animator.FrameAnimator;

class AnimationHolder {
    float offsetX;
    float offsetY;
    Animator animator;
    final GLIntegrateCurrentWeatherView4 view;

    AnimationHolder(GLIntegrateCurrentWeatherView4 view) {
        this.view = view;
        this.animator = new FrameAnimator().setDuration(1500);
    }
}
