/*
 * Sets a menu item's alpha, offsetY and scale to start plus delta times the animated fraction. For
 * example, a start alpha of 1 with a delta of -0.5 gives 0.75 at fraction 0.5.
 */
package com.norbelor.scene3d.ui;

import com.nineoldandroids.animation.ValueAnimator;

class HideAnimationUpdater implements ValueAnimator.AnimatorUpdateListener {
    
    final HideAnimationTask task;

    HideAnimationUpdater(HideAnimationTask hat) {
        task = hat;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float ratio = ((Float) animation.getAnimatedValue()).floatValue();
        task.item.alpha = task.startAlpha + task.alphaDelta * ratio;
        task.item.offsetY = task.startOffsetY + task.offsetYDelta * ratio;
        task.item.scale = task.startScale + task.scaleDelta * ratio;
    }
}
