/*
 * Holds one page's slide state for CellCarouselView: a rest base, a position clamped to [-1, 1]
 * and an alpha clamped to [0, 1].
 */
package com.norbelor.scene3d.animation2;

class CellSlot {
    final CellCarouselView owner;

    float position;
    float base;
    float alpha;

    CellSlot(CellCarouselView owner) {
        this.owner = owner;
    }

    void reset(float basePos, float offset, float alpha) {
        base = basePos;
        moveBy(offset);
        setAlpha(alpha);
    }

    /**
     * Position is base plus delta, not cumulative; base -1 with delta 0.3 gives -0.7.
     */
    void moveBy(float delta) {
        float target = base + delta;
        if (target < -1) {
            position = -1;
        } else if (target > 1) {
            position = 1;
        } else {
            position = target;
        }
    }

    void setAlpha(float a) {
        if (a < 0) {
            alpha = 0;
        } else if (a > 1) {
            alpha =1;
        } else {
            alpha = a;
        }
    }
}
