/*
 * Moves the owning IconHighlight's drawn position between two fixed points as its move animator
 * advances, writing currentX/currentY each frame only while the highlight runs. Both axes share
 * one fraction and arrive together; for example, y from 40 to 80 at fraction 0.5 gives 60.
 */
package com.norbelor.scene3d.anim;

import com.nineoldandroids.animation.ValueAnimator;

class PositionUpdater implements ValueAnimator.AnimatorUpdateListener {

    final IconHighlight owner;
	final float xFrom;
	final float xTo;
	final float yFrom;
	final float yTo;

    PositionUpdater(IconHighlight iconhighlight, float xFrom, float xTo, float yFrom, float yTo) {
        this.owner = iconhighlight;
        this.xFrom = xFrom;
        this.xTo = xTo;
        this.yFrom = yFrom;
        this.yTo = yTo;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueanimator) {
        if (this.owner.isRunning()) {
            float f = ((Float) valueanimator.getAnimatedValue()).floatValue();
            this.owner.currentX = xFrom + (xTo - xFrom) * f;
            this.owner.currentY = yFrom + (yTo - yFrom) * f;
        }
    }
}
