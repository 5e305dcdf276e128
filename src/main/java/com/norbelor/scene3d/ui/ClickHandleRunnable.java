/*
 * Captures a click's intent, touch target, item and view, and when run only posts a
 * ClickDispatchRunnable to the UI thread through GlMatrixManager, which reads these fields there
 * to pick the handler.
 */
package com.norbelor.scene3d.ui;

import android.content.Intent;
import android.view.View;

import com.lannonia.GlMatrixManager;
import com.c.a.touch.TouchTarget;
import com.norbelor.scene3d.ItemInfo;

class ClickHandleRunnable implements Runnable {
    final TouchTarget target;
    final View view;
    final CellLayout cell;
    final Intent intent;
    final ItemInfo info;

    ClickHandleRunnable(CellLayout layout, Intent intent, TouchTarget touchTarget, ItemInfo itemInfo, View view) {
        this.cell = layout;
        this.intent = intent;
        this.target = touchTarget;
        this.info = itemInfo;
        this.view = view;
    }

    @Override
    public void run() {
        GlMatrixManager.runOnUiThread(new ClickDispatchRunnable(this));
    }
}
