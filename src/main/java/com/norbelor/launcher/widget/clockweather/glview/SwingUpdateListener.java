package com.norbelor.launcher.widget.clockweather.glview;

import com.evtadex.engine.animation.animator.UpdateListener;

class SwingUpdateListener implements UpdateListener {
    final GLIntegrateCurrentWeatherView6 view;

    SwingUpdateListener(GLIntegrateCurrentWeatherView6 gLIntegrateCurrentWeatherView6) {
        this.view = gLIntegrateCurrentWeatherView6;
    }

    @Override
    public void onUpdate(float f) {
        // Linear blend: f 0 gives animOffset and f 1 gives animDistance. With offset 10, distance
        // -8 and f 0.5, rotation is 1.
        this.view.rotation = this.view.animOffset + ((this.view.animDistance - this.view.animOffset) * f);
    }
}
