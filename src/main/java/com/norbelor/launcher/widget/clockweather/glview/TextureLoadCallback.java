package com.norbelor.launcher.widget.clockweather.glview;

import com.c.a.animation.AnimationHost;
import com.c.a.animation.AnimationListener;
import com.lannonia.GlMatrixManager;

/**
 * Carries the index so the view knows which load finished; the work moves to the UI thread.
 */
class TextureLoadCallback implements AnimationListener {
    final GLIntegrateCurrentWeatherView6 view;
    final AnimationHost host;
    final int index;

    TextureLoadCallback(GLIntegrateCurrentWeatherView6 view, AnimationHost host, int index) {
        this.view = view;
        this.host = host;
        this.index = index;
    }

    @Override
    public void onChanged() {
        GlMatrixManager.runOnUiThread(new TextureLoadRunnable(this));
    }
}
