package com.norbelor.scene3d.animation.move;

import com.gl.engine.view.GLBaseView;

class FboSpinListener implements com.e.b.a.b {

    final FboSpinEffect effect;

    final GLBaseView view;

    FboSpinListener(FboSpinEffect effect, GLBaseView v) {
        this.effect = effect;
        this.view = v;
    }

    @Override
    public void a(com.e.b.a.a e) {
        // Shows the view that createSpinTween hid.
        this.view.setVisible(true);//开始绘制立刻显示
    }

    @Override
    public void b(com.e.b.a.a e) {
    }

    @Override
    public void c(com.e.b.a.a e) {
        // c and d both end the effect and clear the tween, but only for the current tween, so a
        // replacement tween is not ended.
        if (e == this.effect.tween) {
            this.effect.finishAndRelease();
            this.effect.tween = null;
        }
    }

    @Override
    public void d(com.e.b.a.a e) {
        if (e == this.effect.tween) {
            this.effect.finishAndRelease();
            this.effect.tween = null;
        }
    }

}
