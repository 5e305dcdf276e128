package com.norbelor.launcher.widget.clockweather.glview;

import com.c.a.animation.AnimationHost;
import com.c.a.animation.AnimationListener;
import com.lannonia.GlMatrixManager;

class LoadCallback implements AnimationListener {
    final GLIntegrateCurrentWeatherView5 view;
    final AnimationHost host;
    final int animationHolderIndex;

    LoadCallback(GLIntegrateCurrentWeatherView5 gLIntegrateCurrentWeatherView5, AnimationHost animationHost, int i) {
        this.view = gLIntegrateCurrentWeatherView5;
        this.host = animationHost;
        this.animationHolderIndex = i;
    }

    @Override
    public void onChanged() {
        GlMatrixManager.runOnUiThread(new LoadRunnable(this));
    }
}
