/*
 * Answers an AnimationHost change by posting a LoadRunnable through GlMatrixManager.runOnUiThread.
 * The runnable reads the GLIntegrateCurrentWeatherView5 view, the host and the holder index stored
 * here.
 */
package com.norbelor.launcher.widget.clockweather.glview;

import com.c.a.animation.AnimationHost;
import com.c.a.animation.AnimationListener;
import com.lannonia.GlMatrixManager;

class LoadCallback implements AnimationListener {
    final GLIntegrateCurrentWeatherView5 view;
    final AnimationHost host;
    final int animationHolderIndex;

    LoadCallback(GLIntegrateCurrentWeatherView5 view, AnimationHost host, int animationHolderIndex) {
        this.view = view;
        this.host = host;
        this.animationHolderIndex = animationHolderIndex;
    }

    @Override
    public void onChanged() {
        GlMatrixManager.runOnUiThread(new LoadRunnable(this));
    }
}
