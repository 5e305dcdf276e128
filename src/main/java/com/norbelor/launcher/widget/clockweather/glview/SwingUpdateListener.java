package com.norbelor.launcher.widget.clockweather.glview;

import com.evtadex.engine.animation.animator.UpdateListener;

class SwingUpdateListener implements UpdateListener {
    final GLIntegrateCurrentWeatherView6 view;

    SwingUpdateListener(GLIntegrateCurrentWeatherView6 view) {
        this.view = view;
    }

    @Override
    public void onUpdate(float value) {
        // Linear blend: value 0 gives animOffset and value 1 gives animDistance. With offset 10,
        // distance -8 and value 0.5, rotation is 1.
        this.view.rotation = this.view.animOffset + ((this.view.animDistance - this.view.animOffset) * value);
    }
}
