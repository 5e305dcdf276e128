/*
 * Posted by ThemeView.onItemClicked 50 ms after a click; applies the chosen theme and sends
 * results to an ApplyHandler on the main looper.
 */
package com.norbelor.scene3d.ui;

import android.os.Looper;

class ThemeApplyTask implements Runnable {
    final ThemeView owner;
    final ThemeItem theme;

    ThemeApplyTask(ThemeView target, ThemeItem item) {
        this.owner = target;
        this.theme = item;
    }

    @Override
    public void run() {
        theme.theme.apply(new ApplyHandler(this, Looper.getMainLooper()), true,
                false);
    }

}
