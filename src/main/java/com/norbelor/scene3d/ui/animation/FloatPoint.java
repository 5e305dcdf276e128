package com.norbelor.scene3d.ui.animation;

/**
 * An immutable x, y pair that PointInterpolator animates.
 */
public class FloatPoint {
    private final float x;
    private final float y;

    public FloatPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
