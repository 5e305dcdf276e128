/*
 * Drives the first leg of CardAnimator.moveTo, placing the card on the straight line from startX,
 * startY to endX, endY; fraction 0.25 from (0, 0) to (100, 40) gives (25, 10).
 */
package com.ui.folder.anim;

import com.nineoldandroids.animation.ValueAnimator;

class MoveListener implements ValueAnimator.AnimatorUpdateListener {
    final CardAnimator target;

    MoveListener(CardAnimator paramCardAnimator) {
        this.target = paramCardAnimator;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator paramValueAnimator) {
        float f = ((Float) paramValueAnimator.getAnimatedValue()).floatValue();
        this.target.setPosX(this.target.startX + f
                * (this.target.endX - this.target.startX));
        this.target.setPosY(this.target.startY + f
                * (this.target.endY - this.target.startY));
    }
}
