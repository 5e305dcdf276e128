/*
 * On the UI thread, detaches the listener from the host so it is not notified again, then reports
 * the loaded holder index to the view.
 */
package com.norbelor.launcher.widget.clockweather.glview;

import com.c.a.animation.AnimationListener;

class LoadRunnable implements Runnable {
    final LoadCallback callback;

    LoadRunnable(LoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.host.setListener((AnimationListener) null);
        this.callback.view.onAnimationLoaded(this.callback.animationHolderIndex);
    }
}
