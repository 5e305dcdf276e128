/*
 * Feeds each animator value straight into the rotation field of GLIntegrateCurrentWeatherView6, so
 * that view's angle follows whatever animator this listener is attached to.
 */
package com.norbelor.launcher.widget.clockweather.glview;

import com.evtadex.engine.animation.animator.UpdateListener;

class AlphaUpdateListener implements UpdateListener {
    final GLIntegrateCurrentWeatherView6 view;

    AlphaUpdateListener(GLIntegrateCurrentWeatherView6 view) {
        this.view = view;
    }

    @Override
    public void onUpdate(float value) {
        this.view.rotation = value;
    }
}
