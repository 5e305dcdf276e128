/*
 * Drives the swing phase of the flip effect. On each repeat of the swing animator it moves the old
 * target into lastOffset and picks a new target offset, which SwingUpdateListener then
 * interpolates toward. The first repeat overshoots back by a quarter of the previous target, and
 * later repeats settle at zero.
 */
package com.norbelor.scene3d.anim.shatter;

import com.nineoldandroids.animation.Animator;

final class FlipCycleListener implements Animator.AnimatorListener {
    final private PageFlipEffect owner;

    float halfWidth;
    int count;

    FlipCycleListener(PageFlipEffect effect) {
        owner = effect;
        // Multiplying by 2 and dividing by 2 cancels out, so the constructor stores lastOffset as
        // it is; onAnimationStart replaces it with half that value.
        halfWidth = owner.lastOffset * 2F / 2.0f;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        halfWidth = owner.lastOffset / 2.0f;
        count = 0;
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
        int count = this.count;
        count++;
        this.count = count;
        owner.lastOffset = owner.offset;
        // For example, if lastOffset is 1/6, the first repeat sets the target to -1/24, and every
        // later repeat sets it to 0.
        if (count == 1) {
            owner.offset = -owner.lastOffset / 4.0f;
        } else {
            owner.offset = 0f;
        }
    }

    @Override
    public void onAnimationEnd(Animator animator) {
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }
}
