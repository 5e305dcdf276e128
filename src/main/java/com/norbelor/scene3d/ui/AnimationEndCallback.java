/*
 * ThemeGridView.detachChild attaches this listener after starting animation 258 on a clicked item.
 * On each onChanged it posts a ClickCallbackTask holding this callback, and with it the owner,
 * host and item, to the UI thread.
 */
package com.norbelor.scene3d.ui;

import com.c.a.animation.AnimationHost;
import com.c.a.animation.AnimationListener;
import com.lannonia.GlMatrixManager;
import com.gl.engine.view.GLBaseView;

class AnimationEndCallback implements AnimationListener {
    final ThemeGridView owner;
    final AnimationHost animationHost;
    final GLBaseView item;

    AnimationEndCallback(ThemeGridView owner, AnimationHost animationHost, GLBaseView item) {
        this.owner = owner;
        this.animationHost = animationHost;
        this.item = item;
    }

    @Override
    public void onChanged() {
        GlMatrixManager.runOnUiThread(new ClickCallbackTask(this));
    }
}
