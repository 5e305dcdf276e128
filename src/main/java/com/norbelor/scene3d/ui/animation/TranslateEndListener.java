package com.norbelor.scene3d.ui.animation;

import com.gl.engine.view.GLBaseView;
import com.nineoldandroids.animation.Animator;

/**
 * Callbacks onAnimationEnd and onAnimationCancel both drop the view from pending. They fold its
 * canvas translation into the view offset and reset the canvas translation. Callbacks
 * onAnimationStart and onAnimationRepeat do nothing.
 */
class TranslateEndListener implements Animator.AnimatorListener {
    final ViewAnimator animator;
    final GLBaseView view;

    TranslateEndListener(ViewAnimator animator, GLBaseView view) {
        this.animator = animator;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.animator.pending.remove(this.view);
        float offsetX = this.view.getTranslateCanvasX();
        float offsetY = this.view.getTranslateCanvasY();
        // Skipped when no canvas offset has built up, so a zero move leaves the view untouched.
        if (offsetX != 0.0f || offsetY != 0.0f) {
            this.view.translateOffset(offsetX, offsetY, 0.0f);
            this.view.setTranslateCanvasDefaultValue();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        this.animator.pending.remove(this.view);
        float offsetX = this.view.getTranslateCanvasX();
        float offsetY = this.view.getTranslateCanvasY();
        if (offsetX != 0.0f || offsetY != 0.0f) {
            this.view.translateOffset(offsetX, offsetY, 0.0f);
            this.view.setTranslateCanvasDefaultValue();
        }
    }
}
