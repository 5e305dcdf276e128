/*
 * Serves the 250 ms collapse animation. While the ZoomFlipWidget is running, each tick copies the
 * animated float, which runs from the widget's angle down to 0, straight into that angle.
 */
package com.norbelor.scene3d.animation;

import com.nineoldandroids.animation.ValueAnimator;

/**
 * Copies the animator's value into the widget's angle.
 */
class ZoomAlphaUpdater implements ValueAnimator.AnimatorUpdateListener {
    final ZoomFlipWidget host;

    ZoomAlphaUpdater(ZoomFlipWidget widget) {
        this.host = widget;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (host.isRunning()) {
            host.angle = (Float) animation.getAnimatedValue();
        }
    }
}
