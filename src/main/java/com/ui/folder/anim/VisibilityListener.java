/*
 * End listener for CardAnimator.transformTo: finished turns true in every case, and when the
 * transform was not a show, ready turns false, undoing the ready that TransformListener raised on
 * its first frame.
 */
package com.ui.folder.anim;

import com.nineoldandroids.animation.Animator;

class VisibilityListener
        implements Animator.AnimatorListener
{
    VisibilityListener(CardAnimator paramCardAnimator, boolean paramBoolean) {
        this.owner = paramCardAnimator;
        this.visible = paramBoolean;
    }

    @Override
    public void onAnimationStart(Animator paramAnimationConfig) {
    }

    @Override
    public void onAnimationRepeat(Animator paramAnimationConfig) {
    }

    @Override
    public void onAnimationEnd(Animator paramAnimationConfig) {
        this.owner.finished = true;
        if (!this.visible) {
            this.owner.ready = false;
        }
    }

    @Override
    public void onAnimationCancel(Animator paramAnimationConfig) {
    }

    final CardAnimator owner;
    /**
     * The show flag passed to transformTo.
     */
    final boolean visible;
}
