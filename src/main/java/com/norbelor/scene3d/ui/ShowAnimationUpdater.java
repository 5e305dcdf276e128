/*
 * Sets a menu item's alpha, offsetY and scale to start plus delta times the animated fraction. For
 * example, a start scale of 1 with a delta of 0.15 gives 1.075 at fraction 0.5.
 */
package com.norbelor.scene3d.ui;

import com.nineoldandroids.animation.ValueAnimator;

class ShowAnimationUpdater implements ValueAnimator.AnimatorUpdateListener {

    final ShowAnimationTask task;

    ShowAnimationUpdater(ShowAnimationTask sat) {
        task = sat;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float ratio = ((Float) animation.getAnimatedValue()).floatValue();
        task.item.alpha = task.startAlpha + task.alphaDelta * ratio;
        task.item.offsetY = task.startOffsetY + task.offsetYDelta * ratio;
        task.item.scale = task.startScale + task.scaleDelta * ratio;
    }
}
