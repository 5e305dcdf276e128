/*
 * Listener that ThemeView.detachChild sets on an item's animation host. When the animation
 * changes, it posts an ApplyRunnable to the UI thread, which finishes the deferred click on the
 * stored view.
 */
package com.norbelor.scene3d.ui;

import com.c.a.animation.AnimationHost;
import com.c.a.animation.AnimationListener;
import com.lannonia.GlMatrixManager;
import com.gl.engine.view.GLBaseView;

class ApplyCallback implements AnimationListener {
    final ThemeView owner;
    final AnimationHost animationHost;
    final GLBaseView view;

    ApplyCallback(ThemeView target, AnimationHost host, GLBaseView childView) {
        this.owner = target;
        this.animationHost = host;
        this.view = childView;
    }

    @Override
    public void onChanged() {
        GlMatrixManager.runOnUiThread(new ApplyRunnable(this));
    }
}
