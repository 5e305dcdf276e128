/*
 * Moves CellLayout pages horizontally on each slide frame while holding GlMatrixManager.lock. It
 * picks one of three cases by index, direction, target and count; with a null page the default
 * case starts from 0.
 */
package com.norbelor.scene3d.ui;

import com.nineoldandroids.animation.ValueAnimator;
import com.lannonia.GlMatrixManager;

/**
 * Per-frame page slide. The factor from getAnimatedValue() scales stepX, the spacing between
 * neighbouring pages.
 */
class PageSlideListener implements ValueAnimator.AnimatorUpdateListener {
    final Workspace owner;
    final int direction;
    final int target;
    final float startX;
    final float endX;
    final float stepX;
    final int index;
    final CellLayout page;
    final int count;
    
    PageSlideListener(Workspace host, CellLayout view, int pageIndex, float left, float right,
            int focusIndex, float step, int pageCount, int targetIndex) {
        owner = host;
        page = view;
        startX = left;
        endX = right;
        direction = focusIndex;
        stepX = step;
        index = pageIndex;
        count = pageCount;
        target = targetIndex;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        float factor = (float)animator.getAnimatedValue();
        float nextX = 0;
        if (page != null) {
            nextX = page.getTranslateCanvasX();
        }
        synchronized (GlMatrixManager.lock) {
            // Second page: when direction is 0, only this page slides left by stepX*factor.
            // Otherwise it is moved toward endX, and the loop below then repositions the pages
            // from it onward, starting at endX.
            if (index == 1 && page != null) {
                nextX = startX + (endX - startX) * factor;

                if (direction == 0) {
                    nextX = startX - stepX * factor;
                    page.translateCanvasTo(nextX, page.getTranslateCanvasY());
                    return;
                }
                page.translateCanvasTo(nextX, page.getTranslateCanvasY());
                nextX = endX;
            } else if (index == count - 1 && target == direction) {
                nextX = startX;
                for (int i = target; i >= 0; i -= 1) {
                    CellLayout childLayout = (CellLayout) owner.pages.get(i);
                    
                    childLayout.translateCanvasTo(nextX - stepX * factor, childLayout.getTranslateCanvasY());
                    nextX -= stepX;
                }
                return;
            }
            
            // Default case: pages from index onward shift right by stepX*factor, spaced stepX
            // apart from nextX. With nextX 0, stepX 100 and factor 0.5 they land at 50, 150 and
            // 250.
            for (int i = index; i < owner.pages.size(); i += 1) {
                CellLayout childLayout = (CellLayout) owner.pages.get(i);
                
                childLayout.translateCanvasTo(nextX + stepX * factor, childLayout.getTranslateCanvasY());
                nextX += stepX;
            }
        }
    }
}
