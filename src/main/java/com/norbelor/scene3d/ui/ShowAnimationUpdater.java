package com.norbelor.scene3d.ui;

import com.e.b.a.al;
import com.e.b.a.at;

/**
 * Each step sets value = start + delta × ratio. Alpha 0.5, delta 0.5 and ratio 0.4 give 0.7.
 */
class ShowAnimationUpdater implements at {

    final ShowAnimationTask task;

    ShowAnimationUpdater(ShowAnimationTask sat) {
        task = sat;
    }

    @Override
    public void a(al animation) {
        float ratio = ((Float) animation.l()).floatValue();
        task.item.alpha = task.startAlpha + task.alphaDelta * ratio;
        task.item.offsetY = task.startOffsetY + task.offsetYDelta * ratio;
        task.item.scale = task.startScale + task.scaleDelta * ratio;
    }
}
