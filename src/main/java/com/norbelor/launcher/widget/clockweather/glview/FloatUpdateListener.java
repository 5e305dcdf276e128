/*
 * Copies each animated value of a nineoldandroids ValueAnimator into the weather view's
 * weatherIconRotation; the animator must produce Float values, or the cast fails.
 */
package com.norbelor.launcher.widget.clockweather.glview;

import com.nineoldandroids.animation.ValueAnimator;

class FloatUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final AnimStarter starter;

    FloatUpdateListener(AnimStarter animStarter) {
        this.starter = animStarter;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        this.starter.weatherView.weatherIconRotation = ((Float) valueAnimator.getAnimatedValue()).floatValue();
    }
}
