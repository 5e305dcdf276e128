/*
 * Ease-out timing curve for the gallery's fling scroller, computed as (t-1)^5 + 1. It maps 0 to 0
 * and 1 to 1 and slows near the end; for example, t = 0.5 gives 0.96875.
 */
package com.norbelor.launcher.theme.ic.view;

import android.view.animation.Interpolator;

class EaseOutQuartInterpolator implements Interpolator {
    final GridGallery gallery;
    final FlingRunnable flingRunnable;
    EaseOutQuartInterpolator(FlingRunnable flingRunnable,GridGallery gallery){
        this.flingRunnable=flingRunnable;
        this.gallery=gallery;
    }
    @Override
    public float getInterpolation(float t) {
        t = t - 1.0f;
        return t * t * t * t * t + 1.0f;
    }
}
