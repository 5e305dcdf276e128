/*
 * Runs one stored action from a FlashSprite callback: on onStop when runOnEnd is true, otherwise
 * on onLoaded; onProgress and onFinish do nothing.
 */
package com.norbelor.scene3d.ui;

import com.norvetra.cache.FlashListener;
import com.norvetra.cache.FlashSprite;

class CallbackEndListener implements FlashListener {
    final boolean runOnEnd;
    final Runnable action;
    final CellLayout cell;

    CallbackEndListener(CellLayout layout, boolean runOnEnd, Runnable runnable) {
        this.cell = layout;
        this.runOnEnd = runOnEnd;
        this.action = runnable;
    }

    @Override
    public void onStop(FlashSprite animation) {
        // The flag splits the two callbacks, so one onLoaded plus one onStop runs the action only
        // once.
        if (this.runOnEnd) {
            this.action.run();
        }
    }

    @Override
    public void onProgress(FlashSprite animation, int startFrame, int endFrame) {
    }

    @Override
    public void onLoaded(FlashSprite animation) {
        if (!this.runOnEnd) {
            this.action.run();
        }
    }

    @Override
    public void onFinish(FlashSprite animation) {
    }
}
