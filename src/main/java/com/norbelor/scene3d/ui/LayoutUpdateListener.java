/*
 * Shifts the workspace pages' canvases along x on each animator frame while holding
 * GlMatrixManager.lock. Which pages move depends on whether targetIndex is the last page.
 */
package com.norbelor.scene3d.ui;

import com.nineoldandroids.animation.ValueAnimator;
import com.lannonia.Camera;
import com.lannonia.GlMatrixManager;

class LayoutUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final float startOffset;
    final int targetIndex;
    final Workspace screen;

    LayoutUpdateListener(Workspace workspace, float f, int i) {
        this.screen = workspace;
        this.startOffset = f;
        this.targetIndex = i;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        synchronized (GlMatrixManager.lock) {
            float percent = ((Float) animation.getAnimatedValue()).floatValue();
            float curX = this.startOffset;
            float pageWidth = Camera.pixelsToGl(this.screen.getPageWidth());
            // Pages before the last one move left as percent rises: page i sits at startOffset +
            // i*pageWidth + (1-percent)*pageWidth, so at percent 1 each rests one width left of
            // where it began.
            if (this.targetIndex == this.screen.getPageCount() - 1) {
                for (int i = 0; i < this.targetIndex; i++) {
                    CellLayout layout = (CellLayout) this.screen.pages.get(i);
                    layout.translateCanvasTo((1.0f - percent) * pageWidth + curX, layout.getTranslateCanvasY());
                    curX += pageWidth;
                }
            } else {
                // Otherwise pages from targetIndex on move right: page i sits at startOffset +
                // i*pageWidth + percent*pageWidth; e.g. targetIndex 2 at percent 0.5 puts page 2
                // at startOffset plus 2.5 widths.
                float curX2 = curX + ((float) ((this.targetIndex - 1) * pageWidth));
                for (int i2 = this.targetIndex; i2 < this.screen.pages.size(); i2++) {
                    CellLayout nextLayout = (CellLayout) this.screen.pages.get(i2);
                    curX2 += pageWidth;
                    nextLayout.translateCanvasTo(pageWidth * percent + curX2, nextLayout.getTranslateCanvasY());
                }
            }
        }
    }
}
