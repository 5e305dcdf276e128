/*
 * Swing phase update: moves swingAngle linearly from lastOffset to offset. FlipCycleListener
 * rewrites both on each repeat, so every cycle starts from the previous target.
 */
package com.norbelor.scene3d.anim.shatter;

import com.nineoldandroids.animation.ValueAnimator;

final class SwingUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final private PageFlipEffect owner;

    SwingUpdateListener(PageFlipEffect effect) {
        owner = effect;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        float value = ((Float) animator.getAnimatedValue()).floatValue();
        owner.swingAngle = (owner.offset - owner.lastOffset) * value + owner.lastOffset;
    }
}
