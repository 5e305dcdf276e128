/*
 * Maps each frame's value of the 1-to-0 fade onto the end sprite, the owner's glView and capture
 * offsets, the container's alpha and the owner's angle.
 */
package com.norbelor.scene3d.a.transition;

import com.nineoldandroids.animation.ValueAnimator;
import com.zenveza.Vector3;
import com.c.a.f.shape.BitmapSprite;
import com.norbelor.scene3d.AppState;
import com.norbelor.scene3d.ui.CellLayout;
import com.norbelor.scene3d.ui.FolderLayout;

class TransitionUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final FadeTransition owner;
    final BitmapSprite view;
    final CellLayout parentNode;
    Vector3 scale;
    float value;
    
    TransitionUpdateListener(FadeTransition owner,
            BitmapSprite endScreenView, CellLayout parentLayout) {
        this.owner = owner;
        view = endScreenView;
        parentNode = parentLayout;
        
        scale = new Vector3();
    }
    
    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        value = (Float) animator.getAnimatedValue();
        // All sprite and glView changes are skipped while the owner still needs a capture. The
        // container alpha and the angle below still update.
        if (!owner.needsCapture) {
            if (value <= owner.fadeStart) {
                if (!view.isVisible()) {
                    view.setVisible(true);
                }
                // The end sprite appears once value drops to fadeStart. At value equal to
                // fadeStart it is scaled 2x with alpha 0; at value 0 it reaches scale 1 with alpha
                // 0.7.
                scale.set(value * 1f / owner.fadeStart + 1, value * 1f
                        / owner.fadeStart + 1, 1f);
                view.setAlpha(1f - (value * 0.7f / owner.fadeStart + 0.3f));
                view.setScale(scale);
            } else {
                if (view.isVisible()) {
                    view.setVisible(false);
                }
            }

            // Increase Fbo Node alpha.
            if (value >= owner.fadeStart - 0.1f) {
                if (!owner.needsCapture) {
                    // Scale grows linearly from minScale at value 0 to 1 at value 1; for example,
                    // minScale 0.5 and value 0.5 give 0.75.
                    owner.scale = owner.minScale + (1 - owner.minScale) * value;
                    owner.offsetX = -owner.glView.getCenterX() / owner.scale * value;
                    owner.offsetY = -owner.glView.getCenterY() / owner.scale * value;
                    // glView alpha runs from 1.0 at value 1 toward 0.2, and is cut to 0 once value
                    // falls below fadeStart - 0.1.
                    owner.glView.setAlpha(0.8f * value + 0.2f);
                }
            } else {
                owner.glView.setAlpha(0f);
            }
        }

        // The container fades in as the value falls: alpha 0 on the first frame and 1 on the last.
        parentNode.setAlpha(1 - value);

        FolderLayout folderLayout = AppState.sceneRenderer.getSceneLayout().scrollHandler;
        // Angle is 0 at value 1 and rises linearly to 145 as value falls to fadeEnd, then holds.
        // For example, fadeEnd 0.5 and value 0.75 give 72.5.
        if (value > owner.fadeEnd) {
            owner.angle = 145 * (1f - (value - owner.fadeEnd)
                    / (1f - owner.fadeEnd));
        } else {
            owner.angle = 145;
        }
    }

}
