/*
 * Applies each frame of the scale transition using progress, which falls from 1 to 0. Unless the
 * owner still needs a capture, it shows, scales and fades the target sprite once progress reaches
 * fadeStart, and it updates the owner's scale, offsets and glView alpha from slightly above that
 * threshold. The cell layout fades as 1 minus progress on every frame, and the owner's angle is
 * derived from fadeEnd.
 */
package com.norbelor.scene3d.a.transition;

import com.nineoldandroids.animation.ValueAnimator;
import com.zenveza.Vector3;
import com.c.a.f.shape.BitmapSprite;
import com.norbelor.scene3d.AppState;
import com.norbelor.scene3d.ui.CellLayout;
import com.norbelor.scene3d.ui.FolderLayout;

class ScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final ScaleTransitionView owner;
    float progress;
    final BitmapSprite sprite;
    final CellLayout cellLayout;
    Vector3 scaleVec;

    ScaleUpdateListener(ScaleTransitionView owner, BitmapSprite toView, CellLayout cellLayout) {
        this.owner = owner;
        this.sprite = toView;
        this.cellLayout = cellLayout;
        this.scaleVec = new Vector3();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        this.progress = ((Float) animation.getAnimatedValue()).floatValue();
        if (!this.owner.needsCapture) {
            float scale;
            if (this.progress <= this.owner.fadeStart) {
                if (!this.sprite.isVisible()) {
                    this.sprite.setVisible(true);
                }
                // With fadeStart 0.5 and progress 0.25, scale is 0.35, the sprite's alpha is
                // 1-(0.3+0.35)=0.35 and its scale is 1.5; at progress 0 the alpha is 0.7 and the
                // scale is 1.
                scale = 0.7F * this.progress / this.owner.fadeStart;
                this.scaleVec.set(1.0F + this.progress * 1.0F / this.owner.fadeStart,
                        1.0F + this.progress * 1.0F / this.owner.fadeStart,
                        1.0F);
                this.sprite.setAlpha(1.0F - (0.3F + scale));
                this.sprite.setScale(this.scaleVec);
            } else if (this.sprite.isVisible()) {
                this.sprite.setVisible(false);
            }
            // The 0.1 margin makes this branch overlap the sprite branch: with fadeStart 0.5,
            // progress 0.45 updates both.
            if (this.progress >= this.owner.fadeStart - 0.1F) {
                if (!this.owner.needsCapture) {
                    // scale moves linearly from minScale at progress 0 to 1 at progress 1, and
                    // both offsets shrink to 0 as progress reaches 0.
                    this.owner.scale = (this.owner.minScale + this.progress * (1.0F - this.owner.minScale));
                    this.owner.offsetX = (-(this.owner.glView.getCenterX() / this.owner.scale) * this.progress);
                    this.owner.offsetY = (-(this.owner.glView.getCenterY() / this.owner.scale) * this.progress);
                    this.owner.glView.setAlpha(0.2F + 0.8F * this.progress);
                }
            } else {
                this.owner.glView.setAlpha(0.0F);
            }
        }
        this.cellLayout.setAlpha(1.0F - this.progress);
        FolderLayout cjFolder = AppState.sceneRenderer.getSceneLayout().scrollHandler;
        // Progress 1 gives angle 0. With fadeEnd 0.5, progress 0.75 gives (1-0.25/0.5)*145 = 72.5,
        // and progress at or below fadeEnd holds the angle at 145.
        if (this.progress > this.owner.fadeEnd) {
            this.owner.angle = ((1.0F - (this.progress - this.owner.fadeEnd) / (1.0F - this.owner.fadeEnd)) * 145.0F);
        } else {
            this.owner.angle = 145.0F;
        }
    }
}
