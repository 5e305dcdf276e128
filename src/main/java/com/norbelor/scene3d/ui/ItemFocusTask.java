/*
 * Posted to the UI thread by ThemeView.onPause; it acts on the page at the view's current index.
 */
package com.norbelor.scene3d.ui;

import com.c.a.animation.AnimationUtils;
import com.c.a.f.shape.FboViewGroup;

/**
 * Starts the 0 to 90 degree animation on the current page.
 */
class ItemFocusTask implements Runnable {
    final ThemeView themeView;

    ItemFocusTask(ThemeView target) {
        this.themeView = target;
    }

    @Override
    public void run() {
        int index = themeView.getPageIndex();
        // Does nothing while the pages are not built yet or the index is out of range.
        if (themeView.items == null || index < 0 || index >= themeView.items.size()) {
            return;
        }
        AnimationUtils.startAnimation(((FboViewGroup) themeView.items.get(index)),
                774,
                new float[]{0, 90, 1.0f, 0.0f});
    }

}
