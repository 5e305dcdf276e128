/*
 * Watches the flip animator set. On a normal end it finishes the flip effect and drops the
 * effect's reference to the set; on cancel it only drops the reference.
 */
package com.norbelor.scene3d.anim.shatter;

import com.nineoldandroids.animation.Animator;

final class FlipEndListener implements Animator.AnimatorListener {
    final private PageFlipEffect owner;

    FlipEndListener(PageFlipEffect effect) {
        owner = effect;
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        owner.finishFlip();
        owner.flipAnimator = null;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        // Cancel skips finishFlip, so the running flag and the host animation are left to whoever
        // cancelled.
        owner.flipAnimator = null;
    }
}
