package com.norbelor.scene3d.animation.move;

import com.gl.engine.view.GLBaseView;
import com.nineoldandroids.animation.Animator;

class FboSpinListener implements Animator.AnimatorListener {

    final FboSpinEffect effect;

    final GLBaseView view;

    FboSpinListener(FboSpinEffect effect, GLBaseView v) {
        this.effect = effect;
        this.view = v;
    }

    @Override
    public void onAnimationStart(Animator e) {
        // Shows the view that createSpinTween hid.
        this.view.setVisible(true);//开始绘制立刻显示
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
