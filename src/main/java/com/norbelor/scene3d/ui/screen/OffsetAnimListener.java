package com.norbelor.scene3d.ui.screen;

import com.nineoldandroids.animation.ValueAnimator;

class OffsetAnimListener implements ValueAnimator.AnimatorUpdateListener {
    final WorkspaceView host;
    final float deltaX;
    final float deltaY;
    final float startX;
    final float startY;

    OffsetAnimListener(WorkspaceView workspaceView, float startX, float deltaX, float startY, float deltaY) {
        this.host = workspaceView;
        this.startX = startX;
        this.deltaX = deltaX;
        this.startY = startY;
        this.deltaY = deltaY;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Linear interpolation of the host scale. With startX 1, deltaX -0.2 and progress 0.5,
        // the draw scale becomes 0.9. Y works the same way.
        float progress = ((Float) animation.getAnimatedValue()).floatValue();
        this.host.scaleXValue = this.startX + (this.deltaX * progress);
        this.host.scaleYValue = (progress * this.deltaY) + this.startY;
    }
}
