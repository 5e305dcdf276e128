/*
 * Applies each sway value: it stores the value as offset and moves secondary horizontally to
 * swayLimit times the offset, keeping its y. It also shifts the even-indexed texture coordinates
 * of primary by three times the offset, then marks its coordinate buffer for upload.
 */
package com.norbelor.launcher.widget.clockweather.glview;

import com.evtadex.engine.animation.animator.UpdateListener;

class SwayListener implements UpdateListener {
    final SwayAnimator swayAnimator;

    SwayListener(SwayAnimator swayAnimator) {
        this.swayAnimator = swayAnimator;
    }

    @Override
    public void onUpdate(float value) {
        this.swayAnimator.offset = value;
        if (this.swayAnimator.secondary != null) {
            this.swayAnimator.secondary.translateCanvasTo(this.swayAnimator.view.swayLimit * this.swayAnimator.offset, this.swayAnimator.secondary.getTranslateCanvasY());
        }
        if (this.swayAnimator.primary == null) {
            return;
        }
        // Example: offset 0.5 adds 1.5 to entries 0, 2, 4 and 6, while odd entries keep their
        // copied values. view.textCoords must be non-null whenever primary is set.
        for (int i = 0; i < 8; i += 2) {
            this.swayAnimator.coords[i] = this.swayAnimator.view.textCoords[i] + (this.swayAnimator.offset * 3.0f);
        }
        this.swayAnimator.primary.updateTextCoordBuffer(this.swayAnimator.coords);
        this.swayAnimator.primary.setNeedUpdateCoordBufferVbo(true);
    }
}
