/*
 * Runnable that detaches the animation listener from the callback's animationHost, then passes the
 * callback's item to its owner's handleItemClick.
 */
package com.norbelor.scene3d.ui;

import com.c.a.animation.AnimationListener;

class ClickCallbackTask implements Runnable {
    final AnimationEndCallback owner;
    ClickCallbackTask(AnimationEndCallback callback) {
       this.owner = callback;
    }

    @Override
    public void run() {
       this.owner.animationHost.setListener((AnimationListener)null);
       this.owner.owner.handleItemClick(this.owner.item);
    }
}
