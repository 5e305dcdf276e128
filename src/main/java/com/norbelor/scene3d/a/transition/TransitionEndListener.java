/*
 * Listens on the fade animator. On start it hides the start and end sprites; on end or cancel it
 * undoes the close. Cancel first resets the container's and the folder layout's alpha to 1. Both
 * paths then share finishTransition, which detaches the owner, clears the animating-out flag and
 * shows the start sprite again. It also removes the end sprite and the folder page overlay from
 * their parents and clears the container's open folder. If the start sprite's folder has no
 * contents left, the folder is removed from the desktop.
 */
package com.norbelor.scene3d.a.transition;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.c.a.animation.AnimationUtils;
import com.c.a.f.shape.BitmapSprite;
import com.ui.folder.anim.CardGroup;
import com.norbelor.scene3d.AppState;
import com.norbelor.scene3d.FolderInfo;
import com.norbelor.scene3d.appinfo.GlAppInfo;
import com.norbelor.scene3d.ui.CellLayout;
import com.norbelor.scene3d.ui.FolderLayout;
import com.norbelor.scene3d.ui.FolderPageView;

import java.util.ArrayList;

class TransitionEndListener extends AnimatorListenerAdapter {
    final FadeTransition owner;
    final BitmapSprite fromView;
    final BitmapSprite toView;
    final CellLayout parent;
    final FolderPageView overlay;

    TransitionEndListener(FadeTransition owner, BitmapSprite fromView, BitmapSprite toView, CellLayout parent,
            FolderPageView dropBar) {
        this.owner = owner;
        this.fromView = fromView;
        this.toView = toView;
        this.parent = parent;
        this.overlay = dropBar;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        if (fromView != null) {
            fromView.setVisible(false);
        }
        if (toView != null) {
            toView.setVisible(false);
        }
        FolderLayout folderLayout = AppState.sceneRenderer.getSceneLayout().scrollHandler;
        if (fromView != null && fromView instanceof CardGroup
                && fromView.getParent() == folderLayout) {
            fromView.setVisible(false);
        }
        // Passes 771 and a one-element array holding owner.zoom, which is 0 unless it was changed
        // after construction.
        AnimationUtils.startAnimation(folderLayout,
                771, new float[] {
                    owner.zoom
                });
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
        // Alpha is reset here because a cancel can stop the update listener partway, for example
        // with the container at 0.4 when the value was 0.6.
        parent.setAlpha(1f);
        AppState.sceneRenderer.getSceneLayout().scrollHandler.setAlpha(1f);
        // Make it visible anyway.
        finishTransition();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        finishTransition();
    }

    private void finishTransition() {
        owner.detachFromHost();

        parent.setAnimatingOut(false);
        if (fromView != null) {
            if (fromView instanceof CardGroup) {
                FolderLayout folderLayout = AppState.sceneRenderer.getSceneLayout().scrollHandler;
                if (fromView.getParent() == folderLayout) {
                    // A CardGroup still inside the folder layout has any running host animation
                    // stopped and its alpha set back to 1 before it is shown again.
                    if (fromView.hasAnimationView()) {
                        fromView.getAnimationHostProvider().stopCurrent();
                    }
                    fromView.setAlpha(1f);
                }
            }
            fromView.setVisible(true);
        }
        if (toView != null) {
            // Recycling of the end sprite's bitmap is switched off just before the sprite is
            // removed from its parent.
            toView.setCanRecycleBmp(false);
            toView.getParent().removeChild(toView, true);
        }
        // The overlay may already be detached, so its parent is checked before removeChild is
        // called on it.
        if (overlay != null && overlay.getParent() != null) {
            overlay.getParent().removeChild(overlay);
        }
        parent.setOpenFolder(null);

        boolean folderEmpty = false;
        // Here fromView may be null; otherwise its tag must be a GlAppInfo whose item info is a
        // FolderInfo, or this throws.
        FolderInfo folderInfo = fromView == null ? null
                : (FolderInfo) ((GlAppInfo) fromView.getTag()).getItemInfo();
        ArrayList apps = folderInfo == null ? null : folderInfo.getContents();
        // Only a contents list that exists and is empty counts as an empty folder. A null fromView
        // or a null list leaves the folder in place.
        if (apps != null && apps.size() < 1) {
            folderEmpty = true;
        }

        if (folderEmpty) {
            AppState.launcher.removeItemFromDesktop(folderInfo, true);
        }
    }
}
