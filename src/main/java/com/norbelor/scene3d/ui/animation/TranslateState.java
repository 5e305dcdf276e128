/*
 * Per-view state for one ViewAnimator translation: the running animator, the view, and running x/y
 * totals that each applied delta advances.
 */
package com.norbelor.scene3d.ui.animation;

import com.lannonia.Camera;
import com.gl.engine.view.GLBaseView;
import com.nineoldandroids.animation.Animator;
import com.norbelor.launcher.annotation.Marker;

class TranslateState {
    float totalX;
    float totalY;
    Animator animator;
    GLBaseView view;

    TranslateState() {
    }

    @Marker
    void applyTranslation(FloatPoint current) {
        float dx = current.getX();
        float dy = current.getY();
        this.totalX += dx;
        this.totalY += dy;
        // Deltas arrive in pixels and go through Camera.pixelsToGl, with the y delta's sign
        // flipped.
        this.view.translateCanvasOffset(Camera.pixelsToGl(dx), Camera.pixelsToGl(-dy));
    }
}
