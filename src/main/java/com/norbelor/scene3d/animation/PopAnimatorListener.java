package com.norbelor.scene3d.animation;

import com.motion.compat.animation.AnimationConfig;
import com.motion.compat.animation.TweenListener;

/**
 * Tween-library variant: the end starts the return leg, and a cancel finishes.
 */
class PopAnimatorListener implements TweenListener {
    final PopEffect owner;

    PopAnimatorListener(PopEffect owner) {
        this.owner = owner;
    }

    @Override
    public void onStart(AnimationConfig animationConfig) {
    }

    @Override
    public void onRepeat(AnimationConfig animationConfig) {

    }

    @Override
    public void onEnd(AnimationConfig animationConfig) {
        owner.startReturn();
    }

    @Override
    public void onCancel(AnimationConfig animationConfig) {
        owner.finishAnimation();
    }
}
