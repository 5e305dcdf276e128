/*
 * Fades a workspace from an animator running 1 to 0: content alpha follows the progress, overlay
 * alpha follows a compressed copy of it, and the scene view is shown once progress drops below
 * half.
 */
package com.norbelor.scene3d.ui;

import com.nineoldandroids.animation.ValueAnimator;
import com.norbelor.scene3d.AppState;

class AlphaUpdateListener3 implements ValueAnimator.AnimatorUpdateListener {
    final StartScreenAnimRunnable owner;

    AlphaUpdateListener3(StartScreenAnimRunnable runnable) {
        this.owner = runnable;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float fProgress = ((Float) animation.getAnimatedValue()).floatValue();
        // Maps progress 0..1 onto 0.5..1; e.g. 0.4 gives 0.7.
        this.owner.screen.overlayAlpha = (fProgress * 0.5f) + 0.5f;
        this.owner.screen.contentAlpha = fProgress;
        // The flag guards the setVisible call, so later frames below 0.5 skip it.
        if (fProgress < 0.5f && !this.owner.screen.wallpaperVisible) {
            this.owner.screen.wallpaperVisible = true;
            AppState.sceneRenderer.getSceneLayout().getContentView().getSceneView().setVisible(this.owner.screen.wallpaperVisible);
        }
    }
}
