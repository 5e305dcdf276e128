package com.norbelor.scene3d.ui;

import android.annotation.SuppressLint;

import com.lannonia.Camera;
import com.c.a.f.shape.FboViewGroup;
import com.c.a.f.shape.MeshSprite2;

/**
 * A UI component which represents a menu item
 *
 */
final class WidgetItemView extends FboViewGroup {
    MeshSprite2 imageView = new MeshSprite2(this);
    final WidgetPanel scene;
    float left, right, bottom, top;

    /**
     * Constructor.
     *
     * @param scene
     *            The owning panel
     */
    WidgetItemView(WidgetPanel scene, FboViewGroup parent) {
        super(parent);
        this.scene = scene;

        // The image sprite takes no touches, so hits land on the item view itself.
        imageView.setCanTouch(false);
    }

    /**
     * Moves the item by the offset between two slots of the 2x2 grid.
     */
    void moveBetweenSlots(int originIndex, int slot) {
        float startL = scene.margin, startT = scene.areaTop + scene.gap;
        if (originIndex % 2 == 1) {
            startL += scene.slotWidth + scene.cellSize;
        }
        if (originIndex / 2 == 1)
            startT += scene.slotSize + scene.cellSize;
        float endL = scene.margin, endT = scene.areaTop + scene.gap;
        if (slot % 2 == 1)
            endL += scene.slotWidth + scene.cellSize;
        if (slot / 2 == 1)
            endT += scene.slotSize + scene.cellSize;
        float dx = Camera.pixelsToGl(endL - startL);
        // The pixel offset is negated for GL y.
        float dy = -Camera.pixelsToGl(endT - startT);
        // Moving to the same slot does nothing.
        if (dx == 0 && dy == 0) return;
        translateOffset(dx, dy, 0);
    }

    /**
     * Set the bounds of the menu item.
     *
     * @param newLeft
     *            The left coordinate of the bounds
     * @param newRight
     *            The right coordinate of the bounds
     * @param newTop
     *            The top coordinate of the bounds
     * @param newBottom
     *            The bottom coordinate of the bounds
     */
    void setBounds(float newLeft, float newRight, float newTop, float newBottom) {
        left = newLeft;
        right = newRight;
        bottom = newBottom;
        top = newTop;
        // A full relayout happens only when the sprite has no vertices yet or its rounded width
        // differs. Otherwise both the sprite and this view are translated by the position
        // difference.
        if (imageView.getVertics() == null || imageView.getWidth() != Math.round(right - left)) {
            imageView.layout(newLeft, newTop, right - left, bottom - top);
            layout(newLeft, newTop, right - left, bottom - top);
        } else {
            float dx = Camera.toGlX(left) - imageView.getLeft();
            float dy = Camera.toGlY(top) - imageView.getTop();
            if (dx != 0 || dy != 0) {
                imageView.translateOffset(dx, dy, 0);
                translateOffsetSelf(dx, dy, 0);
            }
        }

        // With no texture of its own, the sprite falls back to the panel background.
        if (imageView.getTexture() == null) {
            imageView.setTexture(scene.background);
        }
    }

    @Override
    @SuppressLint("WrongCall")
    public void drawSelf() {
        if (scene.background != null) {
            float alpha = getAlpha();
            // The sprite is drawn at 40% of the item alpha, e.g. 0.5 gives 0.2.
            imageView.setAlpha(0.4f * alpha);
        }
        super.drawSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // imageView is nulled after destroy, so a repeated onDestroy skips it.
        if (imageView != null) {
            imageView.onDestroy();
            imageView = null;
        }
    }
}
