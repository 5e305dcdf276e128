/*
 * Update listener for hidePanel's 1-to-0 animator, using the same mapping as
 * PanelTranslateListener, so the canvas offset goes back from -targetY to 0.
 */
package com.norbelor.scene3d.dragdrop;

import com.nineoldandroids.animation.ValueAnimator;

class PanelTranslateUpdater implements ValueAnimator.AnimatorUpdateListener {
    final DropHintPanel panel;
    final float targetY;

    PanelTranslateUpdater(DropHintPanel panel, float finalTranslateY) {
        this.panel = panel;
        targetY = finalTranslateY;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // For example, targetY 0.8 at value 0.25 gives an offset of -0.2.
        float diffY = ((Float) animation.getAnimatedValue()).floatValue() * -targetY; // translate up to negative Y pos
        panel.translateCanvasTo(0, diffY);
    }
}
