package com.norbelor.scene3d.animation.move;

import com.gl.engine.view.GLBaseView;

class RotateInListener implements com.e.b.a.b {
    final RotateInEffect effect;
    final GLBaseView target;

    RotateInListener(RotateInEffect effect, GLBaseView view) {
        this.effect = effect;
        this.target = view;
    }

    @Override
    public void a(com.e.b.a.a e) {
        // Shows the target that createSpinTween hid.
        this.target.setVisible(true);
    }

    @Override
    public void b(com.e.b.a.a e) {

    }

    @Override
    public void c(com.e.b.a.a e) {
        // The tween is cleared only if it is still the effect's current one, so a newer tween set
        // by onEvent is kept.
        if (e == this.effect.tween) {
            this.effect.tween = null;
        }
    }

    @Override
    public void d(com.e.b.a.a e) {
        if (e == this.effect.tween) {
            this.effect.tween = null;
        }
    }

}
