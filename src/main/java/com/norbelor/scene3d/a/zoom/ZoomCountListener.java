package com.norbelor.scene3d.a.zoom;

import com.nineoldandroids.animation.Animator;

class ZoomCountListener implements Animator.AnimatorListener {
    final FboZoomEffect owner;
    int tapCount;

    ZoomCountListener(FboZoomEffect owner) {
        this.owner = owner;
        tapCount = 0;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    /**
     * The first onAnimationRepeat() raises the end to 1.3. Later ones go from there back to 1.
     */
    @Override
    public void onAnimationRepeat(Animator animation) {
        tapCount++;
        if (tapCount == 1) {
            owner.endScale = 1.3f;
        } else {
            owner.startScale = owner.endScale;
            owner.endScale = 1f;
        }
    }

    /**
     * Both onAnimationEnd() and onAnimationCancel() stop capture.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        owner.stopCapture();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        owner.stopCapture();
    }
}
