/*
 * Chains the flip phases: when the slide animator ends, it starts easing the angle to zero and, at
 * the same time, starts the swing-and-shake set. Start, repeat and cancel events do nothing.
 */
package com.norbelor.scene3d.anim.shatter;

import com.nineoldandroids.animation.Animator;

final class RestartFlipListener implements Animator.AnimatorListener {
    final private PageFlipEffect owner;

    RestartFlipListener(PageFlipEffect effect) {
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
        // Both calls start animators at once, so the settle and the swing overlap; nothing waits
        // for the other.
        owner.settleAngle();
        owner.startFlipSequence();
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }
}
