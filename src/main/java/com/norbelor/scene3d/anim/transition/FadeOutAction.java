/*
 * Listens to a fade-out animator and puts the folder scene back when it stops. On start it shows
 * the page view, sets the overlay's visibility and starts a second animation on the scene's scroll
 * handler with the layer's zoom. On cancel it first forces resting alpha and scale values. Both
 * cancel and end then run restoreState, which drops the temporary sprite and rebinds the layer to
 * the page view.
 */
package com.norbelor.scene3d.anim.transition;

import com.c.a.animation.AnimationUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.zenveza.Vector3;
import com.c.a.f.shape.BitmapSprite;
import com.ui.folder.anim.CardGroup;
import com.norbelor.scene3d.AppState;
import com.norbelor.scene3d.ui.CellLayout;
import com.norbelor.scene3d.ui.FolderLayout;
import com.norbelor.scene3d.ui.FolderPageView;

/**
 * Restores the folder page view, its overlay and its panel after the fade-out; the
 * onAnimationCancel and onAnimationEnd paths both end in restoreState.
 */
class FadeOutAction extends AnimatorListenerAdapter {
    final FadeZoomAnimationBase layer;
    final FolderPageView view;
    final BitmapSprite overlay;
    final CellLayout panel;
    final BitmapSprite temp;

    FadeOutAction(FadeZoomAnimationBase layer, FolderPageView view,
                  BitmapSprite overlay, CellLayout panel, BitmapSprite temp) {
        super();
        this.layer = layer;
        this.view = view;
        this.overlay = overlay;
        this.panel = panel;
        this.temp = temp;
    }

    @Override
    public void onAnimationStart(Animator e) {
        super.onAnimationStart(e);

        this.view.setVisible(true);
        FolderLayout folderLayout = AppState.sceneRenderer.getSceneLayout().scrollHandler;
        // The overlay is shown only when it is a CardGroup already attached to the scroll handler;
        // otherwise it is hidden while the fade runs.
        if (this.overlay != null && this.overlay instanceof CardGroup
                && this.overlay.getParent() == folderLayout) {
            this.overlay.setVisible(true);
        } else {
            this.overlay.setVisible(false);
        }

        AnimationUtils.startAnimation(folderLayout, 771,
                new float[]{this.layer.zoom});
    }

    @Override
    public void onAnimationCancel(Animator e) {
        super.onAnimationCancel(e);
        // A cancelled fade never reaches its last frame. So here the view gets full alpha and unit
        // scale, and the panel and scroll handler are made transparent, before the shared cleanup.
        this.view.setAlpha(1.0F);
        this.view.setScale(new Vector3(1.0F, 1.0F, 1.0F));
        this.panel.setAlpha(0.0F);
        AppState.sceneRenderer.getSceneLayout().scrollHandler.setAlpha(0.0F);
        this.restoreState();
    }

    @Override
    public void onAnimationEnd(Animator e) {
        super.onAnimationEnd(e);
        this.restoreState();
    }

    private void restoreState() {
        this.view.setVisible(true);
        this.overlay.setVisible(true);
        this.panel.setAnimatingIn(false);
        if (this.temp != null) {
            // Bitmap recycling is turned off before the sprite is removed from its parent.
            this.temp.setCanRecycleBmp(false);
            this.temp.getParent().removeChild(this.temp, true);
        }

        this.layer.detachFromHost();
        this.layer.bind(this.view);
    }
}
