/*
 * Forwards the end and the cancel of a ColorEffect's color animator to that effect's
 * finishAnimation. Start and repeat are ignored.
 */
package com.norbelor.scene3d.animation;

import com.nineoldandroids.animation.Animator;

class ColorAnimatorListener implements Animator.AnimatorListener {
    final ColorEffect owner;

    ColorAnimatorListener(ColorEffect owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        owner.finishAnimation();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // In NineOldAndroids, a cancel also reports an end afterwards, so finishAnimation can run
        // twice; its isRunning check makes the second call do nothing.
        owner.finishAnimation();
    }
}
