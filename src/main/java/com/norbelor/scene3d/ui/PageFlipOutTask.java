package com.norbelor.scene3d.ui;

import com.c.a.animation.AnimationUtils;
import com.c.a.f.shape.FboViewGroup;

/**
 * A runnable which starts the flip out animation of the current page
 * and restores the alpha of the other pages
 */
class PageFlipOutTask implements Runnable {
    final WidgetPanel scene;

    /**
     * Constructor.
     *
     * @param scene
     *            The owning panel
     */
    PageFlipOutTask(WidgetPanel scene) {
        this.scene = scene;
    }

    @Override
    public void run() {
        // Only the current page is animated.
        AnimationUtils.startAnimation((FboViewGroup) scene.pages.get(scene.getPageIndex()),
                774, new float[] { 270, 360, 0, 1 });
        // Every page except the current one is reset to full alpha. The current page keeps
        // whatever alpha the running animation gives it.
        if (scene.pages.size() > 0) for (int i = 0; i < scene.pages.size(); i++) {
            if (i == scene.getPageIndex()) continue;
            ((WidgetPage) scene.pages.get(i)).setAlpha(1);
        }
    }
}
