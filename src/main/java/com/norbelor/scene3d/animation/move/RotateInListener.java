/*
 * Shows the rotating view when its tween starts, and drops the tween reference when it ends or is
 * cancelled.
 */
package com.norbelor.scene3d.animation.move;

import com.gl.engine.view.GLBaseView;
import com.nineoldandroids.animation.Animator;

class RotateInListener implements Animator.AnimatorListener {
    final RotateInEffect effect;
    final GLBaseView target;

    RotateInListener(RotateInEffect effect, GLBaseView view) {
        this.effect = effect;
        this.target = view;
    }

    @Override
    public void onAnimationStart(Animator e) {
        this.target.setVisible(true);
    }

    @Override
    public void onAnimationRepeat(Animator e) {

    }

    @Override
    public void onAnimationEnd(Animator e) {
        // Only the effect's current tween is cleared; the running flag of the effect is not
        // touched here.
        if (e == this.effect.tween) {
            this.effect.tween = null;
        }
    }

    @Override
    public void onAnimationCancel(Animator e) {
        if (e == this.effect.tween) {
            this.effect.tween = null;
        }
    }

}
