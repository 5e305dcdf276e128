/*
 * Update listener for showPanel's 0-to-1 animator that moves the panel's canvas vertically in
 * proportion to the animated value, from offset 0 to -targetY.
 */
package com.norbelor.scene3d.dragdrop;

import com.nineoldandroids.animation.ValueAnimator;

class PanelTranslateListener implements ValueAnimator.AnimatorUpdateListener {
    final DropHintPanel panel;
    final float targetY;

    PanelTranslateListener(DropHintPanel panel, float finalTranslateY) {
        this.panel = panel;
        targetY = finalTranslateY;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // For example, targetY 0.5 at value 0.4 gives an offset of -0.2.
        float diffY = ((Float) animation.getAnimatedValue()).floatValue() * -targetY; // translate up to negative Y pos
        panel.translateCanvasTo(0, diffY);
    }
}
