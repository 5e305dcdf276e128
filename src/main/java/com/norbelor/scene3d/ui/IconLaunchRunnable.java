/*
 * Runs on the UI thread after the launch animation: it clears the animation host's listener so it
 * cannot fire again, then starts the app.
 */
package com.norbelor.scene3d.ui;

import com.c.a.animation.AnimationListener;

class IconLaunchRunnable implements Runnable {
    final IconLaunchCallback parent;

    IconLaunchRunnable(IconLaunchCallback mIconLaunchCallback) {
        this.parent = mIconLaunchCallback;
    }

    @Override
    public void run() {
        parent.animationHost.setListener((AnimationListener) null);
        parent.owner.detachChild(parent.item);
    }
}
