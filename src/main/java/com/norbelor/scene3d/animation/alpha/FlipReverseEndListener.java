package com.norbelor.scene3d.animation.alpha;

import com.nineoldandroids.animation.Animator;

class FlipReverseEndListener implements Animator.AnimatorListener {
    final FlipEffect owner;

    FlipReverseEndListener(FlipEffect effect) {
        owner = effect;
    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }

    /**
     * Chains the second half: angle back to 0, a horizontal axis, then startFlip for 650.
     * onAnimationCancel ends the effect instead.
     */
    @Override
    public void onAnimationEnd(Animator animator) {
        owner.animator = null;
        owner.angle = 0f;
        owner.updateMatrices(false);
        owner.startFlip(650);
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        owner.onFlipFinished();
    }
}
