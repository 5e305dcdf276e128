/*
 * Posted to the UI thread by ThemeView.onStop: runs animation 774 on the current page and restores
 * page alphas to 1.
 */
package com.norbelor.scene3d.ui;

import com.c.a.animation.AnimationUtils;
import com.c.a.f.shape.FboViewGroup;

class ItemResetTask implements Runnable {
    final ThemeView themeView;

    ItemResetTask(ThemeView target) {
        this.themeView = target;
    }

    @Override
    public void run() {
        try {
            int currentIndex = themeView.getPageIndex();
            // Clamps a negative index to the first page.
            if (currentIndex < 0) {
                currentIndex = 0;
            }
            // The current page is not animated while a load or refresh is rebuilding the pages.
            if (!themeView.isRefreshing
                    && themeView.items != null
                    && currentIndex < themeView.items.size()) {
                AnimationUtils.startAnimation(((FboViewGroup) themeView.items.get(currentIndex)),
                        774,
                        new float[]{270.0f, 360, 0, 1.0f});
            }
            GridItemFactory view;
            final int total = themeView.items.size();
            if (total > 0)
                for (int i = 0; i < total; i++) {
                    // Every other page gets full alpha; the current page gets it only when no
                    // refresh is running.
                    if (i != currentIndex) {
                        view = (GridItemFactory) themeView.items.get(i);
                        view.setAlpha(1.0f);
                    } else if (!themeView.isRefreshing) {
                        view = (GridItemFactory) themeView.items.get(i);
                        view.setAlpha(1.0f);
                    }
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
