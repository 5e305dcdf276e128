/*
 * Holds one text label of the carousel menu with its animated alpha, scale and vertical offset;
 * draw applies scale and alpha each frame. animateIn and animateOut first cancel any running
 * animation. They then compute deltas from the current values to the selected targets (alpha 1,
 * offset 0.5, scale 1.15) or the unselected ones (alpha 0.5, offset 0, scale 1), and post a Show
 * or Hide task to the UI thread. An interrupted transition therefore continues from where it
 * stopped.
 */
package com.norbelor.scene3d.ui;

import android.annotation.SuppressLint;

import com.nineoldandroids.animation.ValueAnimator;
import com.lannonia.GlMatrixManager;
import com.bravotix.ShaderManager;
import com.c.a.f.shape.TextSprite;

@SuppressLint("NewApi")
class MenuItem {
    
    TextSprite view;
    ValueAnimator scaleAnimator;
    ValueAnimator alphaAnimator;
    final PageCarousel owner;
    float alpha;
    float scale;
    float offsetY;

    MenuItem(PageCarousel pc) {
        owner = pc;
        // The initial values equal the unselected targets of animateOut: alpha 0.5, scale 1 and no
        // offset.
        alpha = 0.5f;
        scale = 1f;
        offsetY = 0f;
    }

    void release() {
        if (view != null) {
            view.onDestroy();
            view = null;
        }
        if (scaleAnimator != null) {
            scaleAnimator.cancel();
            scaleAnimator = null;
        }
        if (alphaAnimator != null) {
            alphaAnimator.cancel();
            alphaAnimator = null;
        }
    }

    void cancelAnimations() {
        synchronized (this) {
            if (alphaAnimator != null) {
                alphaAnimator.cancel();
                alphaAnimator = null;
            }
            if (scaleAnimator != null) {
                scaleAnimator.cancel();
            }
        }
    }

    @SuppressLint("WrongCall")
	void draw() {
        if (view != null) {
            GlMatrixManager.pushMatrix();
            if (scale != 1f) {
                GlMatrixManager.scale(scale, scale, 1f);

                float cx = view.getCenterX();
                float cy = view.getCenterY();
                // Scaling about the origin would move the label, so a translate of c(1-s)/s in
                // scaled space keeps its centre fixed. For centre x 100 at scale 1.15 this gives
                // about -13.04, which the scale turns into -15, cancelling the 115 drift back to
                // 100.
                GlMatrixManager.translate(cx * (1f - scale) / scale,
                        cy * (1f - scale) / scale, 0f);
            }

            ShaderManager.refreshCurrent();
            // The label's alpha is its own alpha times the whole panel's alpha, so the panel fade
            // also reaches every label.
            view.setAlpha(alpha * owner.getAlpha());
            view.onDraw();
            GlMatrixManager.popMatrix();
            ShaderManager.refreshCurrent();
        }
    }

    // 从当前状态过渡到选中状态
    void animateIn() {
        // Cancelling first freezes the fields at their current values, so the deltas below start
        // from wherever the previous animation stopped.
        cancelAnimations();
        float da = 1f - alpha;
        float sa = alpha;
        float dy = 0.5f - offsetY;
        float so = offsetY;
        float ds = 1.15f - scale;
        float ss = scale;

        // From the unselected state (0.5, 0, 1), the deltas are 0.5, 0.5 and 0.15.
        GlMatrixManager.runOnUiThread(new ShowAnimationTask(this, sa, da, so, dy, ss, ds));
    }

    // 从当前状态过渡到未选中状态
    void animateOut() {
        // From the selected state (1, 0.5, 1.15), the deltas below are -0.5, -0.5 and -0.15.
        cancelAnimations();

        float da = 0.5f - alpha;
        float sa = alpha;
        float dy = 0f - offsetY;
        float so = offsetY;
        float ds = 1f - scale;
        float ss = scale;

        GlMatrixManager.runOnUiThread(new HideAnimationTask(this, sa, da, so, dy, ss, ds));
    }
}
