/*
 * Runnable that gives each GLAnimation in the list the same one-element float array built from the
 * int value. It then starts animation 1285 on the host provider of that animation's bound view.
 */
package com.norbelor.scene3d.ui;

import com.c.a.animation.GLAnimation;

import java.util.ArrayList;
import java.util.Iterator;

class AnimateItemsTask implements Runnable {
    final ArrayList items;
    final int value;
    final FolderLayout owner;

    AnimateItemsTask(FolderLayout layout, ArrayList list, int value) {
        this.owner = layout;
        this.items = list;
        this.value = value;
    }

    @Override
    public void run() {
        Iterator iterator = this.items.iterator();
        while (iterator.hasNext()) {
            // Each list element is cast to GLAnimation, so any other element type throws
            // ClassCastException here.
            GLAnimation animation = (GLAnimation) iterator.next();
            animation.setValues(new float[]{this.value});
            animation.boundView.getAnimationHostProvider().startAnimation(1285);
        }
    }
}
