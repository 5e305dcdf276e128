/*
 * Update listener for ScreenPage.startFlip that maps the animator's 0 to 1 progress onto the
 * page's flip angle and alpha on each frame.
 */
package com.norbelor.scene3d.ui.screen;

import com.nineoldandroids.animation.ValueAnimator;

class FadeAnimListener implements ValueAnimator.AnimatorUpdateListener {
    final float endAlpha;
    final ScreenPage host;
    final float startAlpha;

    FadeAnimListener(ScreenPage screenPage, float startAlpha, float endAlpha) {
        this.host = screenPage;
        this.startAlpha = startAlpha;
        this.endAlpha = endAlpha;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float elapsed = ((Float) animation.getAnimatedValue()).floatValue();
        this.host.flipAngle = this.startAlpha + ((this.endAlpha - this.startAlpha) * elapsed);
        // The fields named startAlpha and endAlpha hold the degrees passed to startFlip, and alpha
        // ignores them: it falls from 1 to 0.5, so at progress 0.4 alpha is 0.8 and startFlip(0,
        // 90) gives 36 degrees.
        this.host.setAlpha(1.0f - (elapsed * 0.5f));
    }
}
