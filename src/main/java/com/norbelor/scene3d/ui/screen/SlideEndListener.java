/*
 * Lifecycle listener for a ScreenPage slide. Start turns the translation on from zero; end commits
 * the page's new screen index under the host's lock and then flips the page back in, together with
 * its left neighbour after a delete, or, after a reorder, re-sorts the host's items, clears the
 * drag state and records the highlighted page as the current and default screen. While the host's
 * interaction is locked, the end only recomputes page indices.
 */
package com.norbelor.scene3d.ui.screen;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.lannonia.Camera;
import com.norbelor.scene3d.AppState;
import com.norbelor.scene3d.ui.CellLayout;

import java.util.Collections;

class SlideEndListener implements Animator.AnimatorListener {
    final ScreenPage page;

    SlideEndListener(ScreenPage screenPage) {
        this.page = screenPage;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        this.page.slideX = 0.0f;
        this.page.slideY = 0.0f;
        this.page.sliding = true;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!this.page.reordering) {
            this.page.slideX = Camera.pixelsToGl(this.page.deltaX) / this.page.host.scaleXValue;
            this.page.slideY = (-Camera.pixelsToGl(this.page.deltaY)) / this.page.host.scaleYValue;
        }
        // Clearing the reference keeps resetAnimations from cancelling a finished animation.
        this.page.slideAnim = null;
        synchronized (this.page.host.lock) {
            this.page.sliding = false;
            // During a locked delete drag the content keeps its old screen index and only the
            // host's page indices are recomputed.
            if (this.page.host.interactionLocked) {
                this.page.host.updatePageIndices();
                return;
            }
            this.page.page.setScreenIndex(this.page.index);
            if (this.page.host.deleteAnimating) {
                this.page.host.deleteAnimating = false;
                // After a delete the page before the new index flips in from 270 to 360 degrees at
                // full alpha and this page follows 50 ms later fading in from 0, so index must be
                // at least 1 here.
                ScreenPage anchor = (ScreenPage) this.page.host.items.get(this.page.index - 1);
                anchor.flipAngle = 270.0f;
                anchor.createSlideAnim(anchor.flipAngle, 360.0f, 1.0f, 1.0f, 0).start();
                ValueAnimator returnAnim = this.page.createSlideAnim(270.0f, 360.0f, 0.0f, 1.0f, 50);
                returnAnim.start();
                this.page.returnAnim = returnAnim;
            } else if (!this.page.reordering) {
                // A flip slide ends by flipping back in from 270 to 360 degrees, or from -270 to
                // -360 when reversed, with alpha rising from 0 to 1.
                ValueAnimator returnAnim2;
                if (this.page.reversed) {
                    returnAnim2 = this.page.createSlideAnim(-270.0f, -360.0f, 0.0f, 1.0f, 0);
                } else {
                    returnAnim2 = this.page.createSlideAnim(270.0f, 360.0f, 0.0f, 1.0f, 0);
                }
                returnAnim2.start();
                this.page.returnAnim = returnAnim2;
            }
            if (this.page.reordering) {
                // Sorting by the screen indices just committed puts the items in their new order
                // before indices and the current page are recomputed.
                Collections.sort(this.page.host.items, new PageOrderComparator(this));
                this.page.host.dragging = false;
                this.page.host.selectedItem = null;
                this.page.host.updatePageIndices();
                int count = this.page.host.items.size();
                for (int i = 0; i < count; i++) {
                    CellLayout layout = ((ScreenPage) this.page.host.items.get(i)).page;
                    // The highlighted page becomes the host's current page and is saved as the
                    // default screen; with no highlighted page these keep their old values.
                    if (((ScreenPage) this.page.host.items.get(i)).isHighlighted()) {
                        this.page.host.currentPage = layout.getScreenIndex();
                        this.page.host.currentPageId = layout.getScreenKey();
                        AppState.sceneRenderer.getSceneLayout().getContentView().saveDefaultScreen(this.page.host.currentPage);
                    }
                }
            }
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        this.page.slideAnim = null;
        this.page.sliding = false;
    }
}
