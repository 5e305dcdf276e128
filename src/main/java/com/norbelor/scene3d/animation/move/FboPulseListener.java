package com.norbelor.scene3d.animation.move;

import com.gl.engine.view.GLBaseView;
import com.nineoldandroids.animation.Animator;

class FboPulseListener implements Animator.AnimatorListener {

    final FboPulseEffect effect;

    final GLBaseView view;

    FboPulseListener(FboPulseEffect effect, GLBaseView v) {
        this.effect = effect;
        this.view = v;
    }

    @Override
    public void onAnimationStart(Animator e) {
        // Shows the view that createPulseTween hid.
        this.view.setVisible(true);
    }

    @Override
    public void onAnimationRepeat(Animator e) {
    }

    @Override
    public void onAnimationEnd(Animator e) {
        // onAnimationEnd and onAnimationCancel both end the effect and clear the tween, but only
        // for the current tween, so a replacement tween is not ended.
        if (e == this.effect.tween) {
            this.effect.finishAndRelease();
            this.effect.tween = null;
        }
    }

    @Override
    public void onAnimationCancel(Animator e) {
        if (e == this.effect.tween) {
            this.effect.finishAndRelease();
            this.effect.tween = null;
        }
    }

}
