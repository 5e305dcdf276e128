package com.norbelor.scene3d.ui;

import com.e.b.a.al;
import com.e.b.a.at;

/**
 * Each step sets value = start + delta × ratio. Scale 1.15, delta -0.15 and ratio 0.5 give 1.075.
 */
class HideAnimationUpdater implements at {
    
    final HideAnimationTask task;

    HideAnimationUpdater(HideAnimationTask hat) {
        task = hat;
    }

    @Override
    public void a(al animation) {
        float ratio = ((Float) animation.l()).floatValue();
        task.item.alpha = task.startAlpha + task.alphaDelta * ratio;
        task.item.offsetY = task.startOffsetY + task.offsetYDelta * ratio;
        task.item.scale = task.startScale + task.scaleDelta * ratio;
    }
}
