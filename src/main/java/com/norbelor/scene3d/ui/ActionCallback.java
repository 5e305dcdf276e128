/*
 * Carries one click on a cell item across an animation: the cell layout, animation host, launch
 * intent, touch target, item and view. When the animation reports a change, onChanged hands this
 * object to a PluginClickTask posted to the UI thread, which reads these fields there.
 */
package com.norbelor.scene3d.ui;

import android.content.Intent;
import android.view.View;

import com.c.a.animation.AnimationHost;
import com.c.a.animation.AnimationListener;
import com.lannonia.GlMatrixManager;
import com.c.a.touch.TouchTarget;
import com.norbelor.scene3d.ItemInfo;

class ActionCallback implements AnimationListener {
    final CellLayout owner;
    final AnimationHost animationHost;
    final Intent intent;
    final TouchTarget target;
    final ItemInfo item;
    final View targetView;

    ActionCallback(CellLayout cellLayout, AnimationHost host, Intent launchIntent, TouchTarget touchTarget, ItemInfo itemInfo, View view) {
        owner = cellLayout;
        animationHost = host;
        intent = launchIntent;
        target = touchTarget;
        item = itemInfo;
        targetView = view;
    }

    @Override
    public void onChanged() {
        GlMatrixManager.runOnUiThread(new PluginClickTask(this));
    }
}
