/*
 * Per-frame update for ScreenPage.slideTo: a reorder slide moves the page toward its target by
 * converting the pixel delta to GL units, while any other slide flips the page out toward plus or
 * minus 90 degrees and may fade it.
 */
package com.norbelor.scene3d.ui.screen;

import com.nineoldandroids.animation.ValueAnimator;
import com.lannonia.Camera;

class SlideAnimListener implements ValueAnimator.AnimatorUpdateListener {
    final boolean animateAlpha;
    final ScreenPage page;

    SlideAnimListener(ScreenPage screenPage, boolean animateAlpha) {
        this.page = screenPage;
        this.animateAlpha = animateAlpha;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float factor = ((Float) animation.getAnimatedValue()).floatValue();
        if (this.page.reordering) {
            // Dividing by the host scale keeps the shift equal to the pixel delta while the
            // workspace is drawn scaled; y is negated to turn the downward pixel axis into GL's
            // upward one.
            this.page.slideX = Camera.pixelsToGl(this.page.deltaX * factor) / this.page.host.scaleXValue;
            this.page.slideY = (-Camera.pixelsToGl(this.page.deltaY * factor)) / this.page.host.scaleYValue;
            return;
        }
        if (this.animateAlpha) {
            this.page.setAlpha(1.0f - factor);
        }
        if (this.page.reversed) {
            // At progress 0.5 the angle is 45 degrees, or -45 when reversed.
            this.page.flipAngle = -90.0f * factor;
        } else {
            this.page.flipAngle = 90.0f * factor;
        }
    }
}
