package com.norbelor.launcher.widget.clockweather.glview;

import com.e.b.a.al;
import com.e.b.a.at;

class FloatUpdateListener implements at {
    final AnimStarter starter;

    FloatUpdateListener(AnimStarter animStarter) {
        this.starter = animStarter;
    }

    @Override
    public void a(al valueAnimator) {
        // The boxed value must be a Float; any other type throws ClassCastException.
        this.starter.weatherView.weatherIconRotation = ((Float) valueAnimator.l()).floatValue();
    }
}
