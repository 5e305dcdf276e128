package com.norbelor.scene3d.ui;

import com.c.a.animation.AnimationUtils;
import com.c.a.f.shape.FboViewGroup;

/**
 * A runnable which starts the flip in animation of the current page
 */
class PageFlipInTask implements Runnable {
    final WidgetPanel scene;

    /**
     * Constructor.
     *
     * @param scene
     *            The owning panel
     */
    PageFlipInTask(WidgetPanel scene) {
        this.scene = scene;
    }

    @Override
    public void run() {
        // Uses the same animation id as PageFlipOutTask; only the value array differs.
        // getPageIndex() must be a valid index into pages, or get throws.
        AnimationUtils.startAnimation((FboViewGroup) scene.pages.get(scene.getPageIndex()),
                774, new float[] { 0, 90, 1, 0 });
    }
}
