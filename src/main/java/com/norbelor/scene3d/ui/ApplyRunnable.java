/*
 * Finishes a click deferred by ApplyCallback: clears the host's listener, then hands the view to
 * ThemeView's click handler.
 */
package com.norbelor.scene3d.ui;

/**
 * action OnChanged in UI thread.
 *
 */
class ApplyRunnable implements Runnable {

    final ApplyCallback callback;

    ApplyRunnable(ApplyCallback source) {
        this.callback = source;
    }

    @Override
    public void run() {
        callback.animationHost.setListener(null);
        ThemeView.performItemClick(callback.owner, callback.view);
    }

}
