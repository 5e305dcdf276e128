/*
 * On each frame of the fade, the animated value becomes the previous icon's alpha and also sets
 * the weather view's shrink and tilt.
 */
package com.norbelor.launcher.widget.clockweather.glview;

import com.nineoldandroids.animation.ValueAnimator;

class AlphaUpdater implements ValueAnimator.AnimatorUpdateListener {
    final AnimStarter starter;

    AlphaUpdater(AnimStarter starter) {
        this.starter = starter;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float alpha = (Float) animation.getAnimatedValue();
        if (starter.weatherView.previousWeatherIcon != null) {
            starter.weatherView.previousWeatherIcon.setAlpha(alpha);
        }

        // Alpha 0.5 gives scale 0.5 + 0.5 × 0.4 = 0.7 and rotation -45; at alpha 0 they reach 0.4
        // and -90.
        starter.weatherView.scaleFactor = alpha + (1.f - alpha) * 0.4f;
        starter.weatherView.rotationAngle = 0.f - (1.f - alpha) * 90;
    }
}
