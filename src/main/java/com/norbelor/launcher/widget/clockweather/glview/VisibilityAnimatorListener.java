package com.norbelor.launcher.widget.clockweather.glview;

import com.e.b.a.a;
import com.e.b.a.b;

/**
 * a shows the weather icon only when one exists. c and d both clear isAnimating. b does nothing.
 */
class VisibilityAnimatorListener implements b {
    final AnimStarter starter;

    VisibilityAnimatorListener(AnimStarter animStarter) {
        this.starter = animStarter;
    }

    @Override
    public void a(a animator) {
        if (this.starter.weatherView.weatherIcon != null) {
            this.starter.weatherView.weatherIcon.setVisible(true);
        }
    }

    @Override
    public void b(a animator) {
    }

    @Override
    public void c(a animator) {
        this.starter.weatherView.isAnimating = false;
    }

    @Override
    public void d(a animator) {
        this.starter.weatherView.isAnimating = false;
    }
}
