package com.norbelor.scene3d.ui;

import com.c.a.animation.AnimationHost;
import com.c.a.animation.AnimationListener;
import com.lannonia.GlMatrixManager;
import com.gl.engine.view.GLBaseView;

/**
 * Animation listener that posts the page loading task to the UI thread
 */
class PageLoadCallback2 implements AnimationListener {
    final AnimationHost task;
    final GLBaseView view;
    final WidgetPanel owner;

    /**
     * Constructor.
     * @param view the view to load
     * @param task the animation
     * @param scene the owning panel
     */
    PageLoadCallback2(WidgetPanel scene, AnimationHost task, GLBaseView view) {
        owner = scene;
        this.task = task;
        this.view = view;
    }

    /**
     * The page is not loaded here. The load is posted to the UI thread, where PageLoadRunnable
     * detaches this listener and then loads.
     */
    @Override
    public void onChanged() {
        GlMatrixManager.runOnUiThread(new PageLoadRunnable(this));
    }
}
