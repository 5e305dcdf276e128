package com.norbelor.scene3d.animation;

import com.motion.compat.animation.AnimationConfig;
import com.motion.compat.animation.TweenListener;

class ColorAnimatorListener implements TweenListener {
    final ColorEffect owner;

    ColorAnimatorListener(ColorEffect owner) {
        this.owner = owner;
    }

    @Override
    public void onStart(AnimationConfig animationConfig) {
    }

    @Override
    public void onRepeat(AnimationConfig animationConfig) {

    }

    /**
     * End and cancel both finish. finishAnimation checks isRunning, so the host hears only once.
     */
    @Override
    public void onEnd(AnimationConfig animationConfig) {
        owner.finishAnimation();
    }

    @Override
    public void onCancel(AnimationConfig animationConfig) {
        owner.finishAnimation();
    }
}
