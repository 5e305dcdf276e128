/*
 * Lifecycle listener for IconHighlight's move animator. All four callbacks are empty, so a move's
 * start, repeat, end or cancel triggers no extra work.
 */
package com.norbelor.scene3d.anim;

import com.nineoldandroids.animation.Animator;

class AnimListener implements Animator.AnimatorListener {

    final IconHighlight owner;

    AnimListener(IconHighlight iconhighlight) {
        this.owner = iconhighlight;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }
}
