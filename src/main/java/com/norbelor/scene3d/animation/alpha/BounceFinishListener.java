package com.norbelor.scene3d.animation.alpha;

import com.nineoldandroids.animation.Animator;

class BounceFinishListener implements Animator.AnimatorListener {
    final BounceEffect owner;

    BounceFinishListener(BounceEffect effect) {
        this.owner = effect;
    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Stops the per-frame FBO re-render and drops both references, then chains the lift in
        // bounceUp. onAnimationCancel ends the effect instead.
        owner.animator = null;
        owner.animatorSet = null;
        owner.capturing = false;
        owner.resetPose(false);
        owner.bounceUp(200);
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        owner.onBounceFinished();
    }
}
