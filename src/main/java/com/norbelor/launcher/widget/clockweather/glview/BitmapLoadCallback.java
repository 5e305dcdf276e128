/*
 * Answers an AnimationHost change by posting a BitmapLoadRunnable through
 * GlMatrixManager.runOnUiThread. The runnable reads the view, host and holder index stored here,
 * so this callback carries everything the UI-thread step needs.
 */
package com.norbelor.launcher.widget.clockweather.glview;

import com.c.a.animation.AnimationHost;
import com.c.a.animation.AnimationListener;
import com.lannonia.GlMatrixManager;

class BitmapLoadCallback implements AnimationListener {
    final GLIntegrateCurrentWeatherView4 view;
    final AnimationHost host;
    final int animationHolderIndex;

    BitmapLoadCallback(GLIntegrateCurrentWeatherView4 view, AnimationHost host, int animationHolderIndex) {
        this.view = view;
        this.host = host;
        this.animationHolderIndex = animationHolderIndex;
    }

    @Override
    public void onChanged() {
        GlMatrixManager.runOnUiThread(new BitmapLoadRunnable(this));
    }
}
