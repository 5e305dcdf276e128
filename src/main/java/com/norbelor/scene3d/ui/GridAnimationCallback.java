/*
 * On its first change callback, detaches itself from the grid's animation host and makes the grid
 * ignore touches.
 */
package com.norbelor.scene3d.ui;

import com.c.a.animation.AnimationListener;

class GridAnimationCallback implements AnimationListener {
    final ItemGridLayout owner;

    GridAnimationCallback(ItemGridLayout owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged() {
        this.owner.getAnimationHostProvider().setListener(null);
        this.owner.interactable = false;
    }
}
