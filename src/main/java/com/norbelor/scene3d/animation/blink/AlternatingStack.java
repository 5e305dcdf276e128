/*
 * Draws a folder's items as a fan of panels. Each panel is rotated about its own bottom edge by an
 * angle taken from currentOffset, neighbouring items turn in opposite directions, and each is
 * faded by how far it is turned. onRelease draws the bound view, then every item, then the footer
 * through drawFooter, wrapping each one in its own matrix push and pop. Scrolling in walks the
 * items first to last using itemSize as the step, and scrolling out walks them last to first using
 * negItemSize. onEvent must run after the item list changes, since it sets the end offsets and the
 * mirrored flag that drawing reads.
 */
package com.norbelor.scene3d.animation.blink;

import android.annotation.SuppressLint;

import com.lannonia.GlMatrixManager;
import com.bravotix.ShaderManager;
import com.c.a.f.shape.FboViewGroup;

/* Alternating stack view animation. */
public class AlternatingStack extends FolderScrollView {
    /**
     * True exactly when the item count is even, as set in onEvent; it flips the sign of the
     * footer's angle and, while scrolling in, moves the footer one more step along.
     */
    private boolean mirrored = false;

    public AlternatingStack(int id, int type) {
        super(id, type);
        // itemSize is fixed at 20 here; negItemSize, hiddenOffset and the other offsets keep
        // whatever the superclass gives them.
        itemSize = 20.0f;
    }

    @Override
    public void setValues(float... values) {
        super.setValues(values);
    }

    @Override
    public void onInit() {
        super.onInit();
    }

    /**
     * Lint's WrongCall check is silenced because item and footer onDraw are called directly from
     * here.
     */
    @SuppressLint("WrongCall")
    @Override
    public void onRelease() {
        GlMatrixManager.pushMatrix();

        this.boundView.drawBegin();
        this.boundView.drawSelf();

        boolean scroll = scrollingIn.get();
        float itemLen = scroll ? this.itemSize : this.negItemSize;
        // The walk starts one step ahead of currentOffset, so with currentOffset -30 and a step of
        // 20 the first item gets -10.
        float screenOffset = this.currentOffset + itemLen;
        float out = screenOffset;
        if (items != null) {
            int count = items.size();
            for (int i = 0; i < count; ++i) {
                GlMatrixManager.pushMatrix();

                FboViewGroup v;
                if (!scroll) {
                    v = (FboViewGroup) items.get(count - 1 - i);
                } else {
                    v = (FboViewGroup) items.get(i);
                }

                leftEdge.set(v.getLeft(), v.getBottom(), 0f);
                rightEdge.set(v.getRight(), v.getBottom(), 0f);
                // Odd indices are the mirrored ones and out only moves on them, so items 1 and 2
                // share a magnitude with opposite signs, as do 3 and 4, while item 0 stands alone.
                boolean neg = i % 2 == 1;
                if (neg) {
                    out -= itemLen;
                }
                float angle = neg ? -out : out;
                // Mirrored items are held to [0, -hiddenOffset] and the others to [hiddenOffset,
                // 0], so the two halves of the fan stay on their own side of zero.
                if (neg) {
                    // mirrored.
                    if (angle < 0) {
                        angle = 0;
                    } else if (angle > -hiddenOffset) {
                        angle = -hiddenOffset;
                    }
                } else {
                    if (angle < hiddenOffset) {
                        angle = hiddenOffset;
                    } else if (angle > 0) {
                        angle = 0.0f;
                    }
                }
                // Both formulas give 1 minus the angle's size over 90: -45 on an even item gives
                // 0.5, and 45 on an odd one gives 0.5 too.
                float alpha;
                if (neg) {
                    alpha = 1 - (angle / 90);
                } else {
                    alpha = 1 + (angle / 90);
                }
                v.setAlpha(alpha);
                // Rotation is about the line through the item's bottom-left and bottom-right
                // corners, so each panel hinges on its bottom edge.
                GlMatrixManager.rotateToward(leftEdge, rightEdge, angle);

                ShaderManager.refreshCurrent(); // critical

                v.onDraw();
                GlMatrixManager.popMatrix();

                ShaderManager.refreshCurrent(); // critical
            }
        }

        if (scroll) {
            if (mirrored) {
                out -= itemLen;
            }
        } else {
            // Scrolling out puts the footer back at screenOffset minus one step, which is
            // currentOffset itself, instead of the value the loop left.
            out = screenOffset - itemLen;
        }

        this.drawFooter(scroll, out);
        this.boundView.drawEnd();
        GlMatrixManager.popMatrix();
    }

    @Override
    protected void drawFooter(boolean scroll, float out) {
        if (footer == null) return;

        GlMatrixManager.pushMatrix();

        leftEdge.set(footer.getLeft(), footer.getBottom(), 0f);
        rightEdge.set(footer.getRight(), footer.getBottom(), 0f);

        // The sign comes from mirrored while scrolling in and is always negated while scrolling
        // out.
        float angle = mirrored ? -out : out;
        if (!scrollingIn.get()) {
            angle = -out;
        }
        // The range check against hiddenOffset comes first; the sign clamp only runs when the
        // angle is already inside that range.
        if (angle > -hiddenOffset) {
            angle = -hiddenOffset;
        } else if (angle < hiddenOffset) {
            angle = hiddenOffset;
        } else if (scrollingIn.get()) {
            if (mirrored) {
                if (angle < 0) angle = 0;
            } else {
                if (angle > 0) angle = 0;
            }
        } else {
            if (angle < 0) angle = 0;
        }

        GlMatrixManager.rotateToward(leftEdge, rightEdge, angle);
        float alpha;
        // While scrolling out both branches use 1 minus angle over 90, so a footer angle of 30
        // gives an alpha of about 0.67.
        if (scrollingIn.get()) {
            if (mirrored) {
                alpha = 1 - (angle / 90);
            } else {
                alpha = 1 + (angle / 90);
            }
        } else {
            if (mirrored) {
                alpha = 1 - (angle / 90);
            } else {
                alpha = 1 - (angle / 90);
            }
        }
        footer.setAlpha(alpha);
        ShaderManager.refreshCurrent(); // critical
        footer.onDraw();
        GlMatrixManager.popMatrix();

        ShaderManager.refreshCurrent(); // critical
    }

    @Override
    public void stop() {
        super.stop();
    }

    @Override
    public void onNotify(int notifyType) {
        super.onNotify(notifyType);
    }

    @Override
    public void start() {
        super.start();
    }

    @Override
    public void onEvent(Object... args) {
        super.onEvent(args);

        // With itemSize 20 and 4 items, shownOffset is 20 * 6 / 2 = 60, outToOffset is -90 - 60 =
        // -150, and mirrored is true because 5 is odd.
        this.shownOffset = this.itemSize * (this.items.size() + 2) / 2;
        this.outToOffset = -90 - this.itemSize * (this.items.size() + 2) / 2;
        mirrored = (this.items.size() + 1) % 2 == 1;
    }
}
