/*
 * UI-thread task posted by ThemeGridView.onPause. It starts animation 774 with values 0, 90, 1, 0
 * on the current page and does nothing for an out-of-range index.
 */
package com.norbelor.scene3d.ui;

import com.c.a.animation.AnimationUtils;

class SpinAnimationRunnable implements Runnable {
    final ThemeGridView owner;

    SpinAnimationRunnable(ThemeGridView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        final int pos = owner.getPageIndex();
        if (owner.pages != null && pos >= 0 && pos < owner.pages.size()) {
            AnimationUtils.startAnimation(owner.pages.get(pos), 774, new float[]{0, 90, 1, 0});
        }
    }
}
