package com.norbelor.scene3d.ui;

import com.norvetra.cache.FlashListener;
import com.norvetra.cache.FlashSprite;

/**
 * Runs the action once: at start when runOnEnd is false, at end when it is true; a cancel runs
 * nothing.
 */
class CallbackEndListener implements FlashListener {
    final boolean runOnEnd;
    final Runnable action;
    final CellLayout cell;

    CallbackEndListener(CellLayout layout, boolean z, Runnable runnable) {
        this.cell = layout;
        this.runOnEnd = z;
        this.action = runnable;
    }

    @Override
    public void onAnimationEnd(FlashSprite animation) {
        if (this.runOnEnd) {
            this.action.run();
        }
    }

    @Override
    public void onAnimationFrame(FlashSprite animation, int startFrame, int endFrame) {
    }

    @Override
    public void onAnimationStart(FlashSprite animation) {
        if (!this.runOnEnd) {
            this.action.run();
        }
    }

    @Override
    public void onAnimationCancel(FlashSprite animation) {
    }
}
