package com.norbelor.launcher.widget.clockweather.glview;

import com.e.b.a.a;
import com.e.b.a.b;

/**
 * Callbacks c and d both release the previous icon's texture and hide it, so either path leaves no
 * stale icon on screen. A null icon is skipped.
 */
class AnimStateListener implements b {
    final AnimStarter starter;

    AnimStateListener(AnimStarter starter) {
        this.starter = starter;
    }

    @Override
    public void a(a animation) {
    }

    @Override
    public void b(a animation) {
    }

    @Override
    public void c(a animation) {
        if (starter.weatherView.previousWeatherIcon != null) {
            starter.weatherView.previousWeatherIcon.setTexture(null);
            starter.weatherView.previousWeatherIcon.setVisible(false);
        }
    }

    @Override
    public void d(a animation) {
        if (starter.weatherView.previousWeatherIcon != null) {
            starter.weatherView.previousWeatherIcon.setTexture(null);
            starter.weatherView.previousWeatherIcon.setVisible(false);
        }
    }
}
