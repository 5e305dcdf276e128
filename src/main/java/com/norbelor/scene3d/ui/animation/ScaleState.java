package com.norbelor.scene3d.ui.animation;

/**
 * A scale pair applied around a view while it draws.
 */
public class ScaleState {
    private float scaleX = 1f;
    private float scaleY = 1f;

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }
}
