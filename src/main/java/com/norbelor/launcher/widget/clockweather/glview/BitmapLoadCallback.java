package com.norbelor.launcher.widget.clockweather.glview;

import com.c.a.animation.AnimationHost;
import com.c.a.animation.AnimationListener;
import com.lannonia.GlMatrixManager;

/**
 * Carries the holder index so the view knows which load finished; the work moves to the UI thread.
 */
class BitmapLoadCallback implements AnimationListener {
    final GLIntegrateCurrentWeatherView4 view;
    final AnimationHost host;
    final int animationHolderIndex;

    BitmapLoadCallback(GLIntegrateCurrentWeatherView4 gLIntegrateCurrentWeatherView4, AnimationHost animationHost, int i) {
        this.view = gLIntegrateCurrentWeatherView4;
        this.host = animationHost;
        this.animationHolderIndex = i;
    }

    @Override
    public void onChanged() {
        GlMatrixManager.runOnUiThread(new BitmapLoadRunnable(this));
    }
}
