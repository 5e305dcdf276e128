/*
 * Update listener built by ScreenPage.createSlideAnim that linearly interpolates both the page's
 * flip angle and its alpha from their start to end values as progress runs from 0 to 1.
 */
package com.norbelor.scene3d.ui.screen;

import com.nineoldandroids.animation.ValueAnimator;

class FadeInAnimListener implements ValueAnimator.AnimatorUpdateListener {
    final float endAngle;
    final float endAlpha;
    final ScreenPage host;
    final float startAlpha;
    final float startAngle;

    FadeInAnimListener(ScreenPage screenPage, float startAngle, float endAngle, float startAlpha, float endAlpha) {
        this.host = screenPage;
        this.startAngle = startAngle;
        this.endAngle = endAngle;
        this.startAlpha = startAlpha;
        this.endAlpha = endAlpha;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float progress = ((Float) animation.getAnimatedValue()).floatValue();
        // For example, SlideEndListener's flip-in from 270 to 360 degrees with alpha 0 to 1 gives
        // 315 degrees and alpha 0.5 at progress 0.5.
        this.host.flipAngle = this.startAngle + ((this.endAngle - this.startAngle) * progress);
        this.host.setAlpha(this.startAlpha + ((this.endAlpha - this.startAlpha) * progress));
    }
}
