/*
 * Writes each animator value into RotatingSprite.rotation, which draw reads as the current angle.
 */
package com.norbelor.launcher.widget.clockweather.glview;

import com.evtadex.engine.animation.animator.UpdateListener;

class RotationListener implements UpdateListener {
    final RotatingSprite rotatingSprite;

    RotationListener(RotatingSprite rotatingSprite) {
        this.rotatingSprite = rotatingSprite;
    }

    @Override
    public void onUpdate(float value) {
        this.rotatingSprite.rotation = value;
    }
}
