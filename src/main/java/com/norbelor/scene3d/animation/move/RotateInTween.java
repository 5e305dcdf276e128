package com.norbelor.scene3d.animation.move;

import com.e.b.a.al;
import com.e.b.a.at;
import com.lannonia.Camera;

class RotateInTween implements at {
    final RotateInEffect effect;
    final float startX;
    final float startY;

    RotateInTween(RotateInEffect effect, float x, float y) {
        this.effect = effect;
        this.startX = x;
        this.startY = y;
    }

    @Override
    public void a(al e) {
        if (this.effect.isRunning()) {
            // k runs from 0 to 1. With minProgress 0.5 and k 0.5: progress 0.75, offsets halved,
            // rotation 180 degrees. Frames after the effect stops are ignored.
            float k = (Float) e.l();
            this.effect.progress = this.effect.minProgress
                    + (1f - this.effect.minProgress) * k;
            this.effect.offsetX = Camera.pixelsToGl(startX * (1 - k));
            this.effect.offsetY = Camera.pixelsToGl(startY * (1 - k));
            this.effect.rotation = 360 * k;
        }
    }
}
