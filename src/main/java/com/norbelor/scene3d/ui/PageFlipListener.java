/*
 * Passes code 775 with 1 and 150 to the flipped page, then code 776 with 0 and 15 to up to two
 * pages on its left, or with 0 and -15 to up to two on its right. Which sides are notified depends
 * on index, lastIndex and target.
 */
package com.norbelor.scene3d.ui;

import com.nineoldandroids.animation.Animator;
import com.c.a.animation.AnimationUtils;
import com.gl.engine.view.GLBaseView;

import java.util.ArrayList;

/**
 * Only onAnimationEnd and onAnimationStart act: onAnimationEnd clears Workspace.animating, and
 * onAnimationStart starts animations on the page and its neighbours.
 */
class PageFlipListener implements Animator.AnimatorListener {
    final Workspace owner;
    final int index;
    final int lastIndex;
    final int target;
    final CellLayout page;

    PageFlipListener(Workspace host, CellLayout view, int pageIndex, int currentIndex, int targetIndex) {
        owner = host;
        page = view;
        index = pageIndex;
        lastIndex = currentIndex;
        target = targetIndex;
    }

    @Override
    public void onAnimationCancel(Animator animator) {}

    @Override
    public void onAnimationEnd(Animator animator) {
        Workspace.animating =  false;
    }

    @Override
    public void onAnimationRepeat(Animator animator) {}

    @Override
    public void onAnimationStart(Animator animator) {
        ArrayList<GLBaseView> dirtyViews = new ArrayList<GLBaseView>();
        dirtyViews.add(page);
        AnimationUtils.notifyAnimation(dirtyViews, 775, 1, 150);

        GLBaseView childView;

        int nextIndex = index - 1;
        if (nextIndex >= 0) {
            // Left neighbours are notified when this is the second page or when lastIndex equals
            // target; with index 3 that means pages 2 and 1.
            if (index == 1 || lastIndex == target) {
            	childView = (CellLayout) owner.pages.get(nextIndex);
                ArrayList<GLBaseView> dirtyViews1 = new ArrayList<GLBaseView>();
                dirtyViews1.add(childView);

                nextIndex -= 1;
                if (nextIndex >= 0) {
                    dirtyViews1.add((CellLayout) owner.pages.get(nextIndex));
                }
                AnimationUtils.notifyAnimation(dirtyViews1, 776, 0, 15);
            }

        }

        nextIndex = index + 1;
        // Right neighbours are notified only when lastIndex differs from target, so both sides are
        // notified only at index 1. With index 1, four pages and lastIndex not equal to target,
        // page 0 goes left and pages 2 and 3 go right.
        if (nextIndex < owner.pages.size() && lastIndex != target) {
            childView = (CellLayout) owner.pages.get(nextIndex);
            ArrayList<GLBaseView> dirtyViews1 = new ArrayList<GLBaseView>();
            dirtyViews1.add(childView);

            nextIndex += 1;
            if (nextIndex < owner.pages.size()) {
                dirtyViews1.add((CellLayout) owner.pages.get(nextIndex));
            }
            AnimationUtils.notifyAnimation(dirtyViews1, 776, 0, -15);
        }
    }
}
