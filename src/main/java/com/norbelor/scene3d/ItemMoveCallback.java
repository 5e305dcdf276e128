/*
 * Reacts to an animation change for a moved item. It clears its own listener slot on the animation
 * host, then removes the item from the scroll handler or deletes it through the launcher, passing
 * on whether to animate.
 */
package com.norbelor.scene3d;

import com.c.a.animation.AnimationHost;
import com.c.a.animation.AnimationListener;

class ItemMoveCallback implements AnimationListener {
    final Launcher launcher;
    final AnimationHost task;
    final ItemInfo item;
    final boolean animate;
    
    ItemMoveCallback(Launcher launcher, AnimationHost task, ItemInfo item, boolean animate) {
        this.launcher = launcher;
        this.task = task;
        this.item = item;
        this.animate = animate;
    }
    
    @Override
    public void onChanged() {
        task.setListener((AnimationListener) null);
        // Items in container -101 are removed from the scroll handler (the dock). Any other container deletes
        // the item.
        if (item.container == -101L) {
            launcher.workspaceHolder.getSceneLayout().scrollHandler.removeItem(item, animate);
        } else {
            launcher.deleteItem(item, animate);
        }
    }
}
