/*
 * Waits for an icon's launch animation to report a change, then posts the app launch to the UI
 * thread. It carries the animation host so the listener can be cleared there.
 */
package com.norbelor.scene3d.ui;

import com.c.a.animation.AnimationHost;
import com.c.a.animation.AnimationListener;
import com.lannonia.GlMatrixManager;
import com.norbelor.scene3d.AppInfo;

class IconLaunchCallback implements AnimationListener {
    final HideAppsView owner;
    final AnimationHost animationHost;
    final AppInfo item;
    IconLaunchCallback(HideAppsView hideAppsView,AnimationHost ah,AppInfo item){
        this.owner = hideAppsView;
        this.animationHost = ah;
        this.item=item;
    }

    @Override
    public void onChanged() {
        GlMatrixManager.runOnUiThread(new IconLaunchRunnable(this));
    }
}
