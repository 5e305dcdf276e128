/*
 * Return-leg listener that writes each tween value straight into PopEffect.scale, the vertical
 * offset, without touching alpha or checking isRunning.
 */
package com.norbelor.scene3d.animation;

import com.evtadex.engine.animation.animator.UpdateListener;

class PopScaleUpdater implements UpdateListener {
    final PopEffect owner;

    PopScaleUpdater(PopEffect owner) {
        this.owner = owner;
    }

    @Override
    public void onUpdate(float value) {
        owner.scale = value;
    }
}
