/*
 * Applies one frame of a page turn. The angle, and the alpha when fading is on, are interpolated
 * linearly by progress, and the alpha is pushed to the bound view. For a forward turn in direction
 * 1, it cancels the animator and finishes the flip as soon as isWindowVisible(false, true, 1) is
 * false or the angle is within 0.01 of 90, which can happen before the timed end.
 */
package com.norbelor.scene3d.animation2;

import com.evtadex.engine.animation.animator.UpdateListener;

class PageTurnUpdater implements UpdateListener {
    final PageTurnAnimation owner;
    final float startValue;
    final float endValue;
    final float startAlpha;
    final float endAlpha;

    PageTurnUpdater(PageTurnAnimation owner, float from, float to, float fromAlpha, float toAlpha) {
        this.owner = owner;
        this.startValue = from;
        this.endValue = to;
        this.startAlpha = fromAlpha;
        this.endAlpha = toAlpha;
    }

    @Override
    public void onUpdate(float progress) {
        // Going from -90 to 0, progress 0.25 gives -67.5 degrees.
        owner.angle = startValue + (endValue - startValue) * progress;
        if (owner.fadeEnabled) {
            owner.alpha = startAlpha + (endAlpha - startAlpha) * progress;
            owner.boundView.setAlpha(owner.alpha);
        }
        if (owner.targetState >= 1 && owner.direction == 1) {
            if (!owner.boundView.isWindowVisible(false, true, 1)
                    || Math.abs(owner.angle - 90f) < 0.01) {
                if (owner.animator != null) {
                    owner.animator.cancel();
                    owner.animator = null;
                }
                owner.finishFlip();
            }
        }
    }
}
