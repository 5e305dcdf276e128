package com.nio;

/**
 * Shadow layer for a text paint (TextPaintFactory hands it to setShadowLayer).
 */
public class TextShadow {

    public float radius;
    public float dx;
    public float dy;
    public int color;

    public TextShadow(float radius, float dx, float dy, int color) {
        this.radius = radius;
        this.dx = dx;
        this.dy = dy;
        this.color = color;
    }
}
