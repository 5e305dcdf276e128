/*
 * Draws a folder's items as a stack pushed along the z axis, each one step further back than the
 * last, with depth and alpha taken from currentOffset. createScrollIn and createScrollOut build
 * decelerating animators that move currentOffset through listeners. onRelease reads currentOffset
 * each frame to place the bound view, the items and the footer. onEvent must run for the current
 * items before either animator is built, because the animators capture shownOffset and outToOffset
 * when they are created.
 */
package com.norbelor.scene3d.animation.blink;

import android.annotation.SuppressLint;
import android.view.animation.DecelerateInterpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.lannonia.Camera;
import com.lannonia.GlMatrixManager;
import com.bravotix.ShaderManager;
import com.c.a.f.shape.BitmapSprite;
import com.c.a.f.shape.FboViewGroup;

public class SlidingStack extends FolderScrollView {
    /**
     * Greatest z depth any item or the footer is moved to; depths above half of it are folded back
     * toward zero.
     */
    private float clampLimit;

    public SlidingStack(int id, int tag) {
        super(id, tag);
        super.scrollDuration = 800;
        // itemSize and negItemSize get the same value, so scrolling in and out step by the same
        // amount.
        itemSize = negItemSize = Camera.pixelsToGl(Camera.applyUnitScale(14.0f));
        this.hiddenOffset = this.outFromOffset = 0.0f;
        clampLimit = Camera.pixelsToGl(Camera.applyUnitScale(140.0f));
    }

    @Override
    public void setValues(float... values) {
        super.setValues(values);
    }

    @Override
    public void onInit() {
        super.onInit();
    }

    @SuppressLint("WrongCall")
    @Override
    public void onRelease() {
        GlMatrixManager.pushMatrix();

        this.boundView.drawBegin();
        this.boundView.drawSelf();

        boolean scroll = scrollingIn.get();
        float itemLen = scroll ? this.itemSize : this.negItemSize;
        // Scrolling in starts one step ahead so that, after the decrement below, item 0 sits at
        // currentOffset; scrolling out starts at currentOffset, so item 0 sits one step before it.
        float start = this.currentOffset + (scroll ? itemLen : 0.0f);
        float out = start;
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

                // Item i ends up at start minus (i + 1) steps; if clampLimit were 140 and the step
                // 14, scrolling in at currentOffset 100 gives item 0 an out of 100 and item 1 an
                // out of 86.
                out -= itemLen;
                float z;
                if (out > clampLimit) {
                    z = clampLimit;
                } else if (out < 0) {
                    z = 0;
                } else {
                    z = out;
                }

                // Depths past the midpoint fold back: an out of 100 with clampLimit 140 becomes z
                // 40, faded by the folded branch to 1 - 40/140, about 0.71, and an out of
                // clampLimit returns to z 0.
                if (z > clampLimit * 0.5f) {
                    z = clampLimit - z; // [0, 0.5 * clampLimit]
                    applyItemAlpha(v, z, scroll, true);
                } else {
                    applyItemAlpha(v, z, scroll, false);
                }
                GlMatrixManager.translate(0, 0, z);

                ShaderManager.refreshCurrent(); // critical
                v.onDraw();
                GlMatrixManager.popMatrix();
                ShaderManager.refreshCurrent(); // critical
            }
        }

        // Scrolling in, the footer sits one step behind the last item; scrolling out, it sits at
        // start, which is currentOffset; with no items out still equals start.
        this.drawFooter(scroll, scroll ? out - itemLen : start);
        this.boundView.drawEnd();
        GlMatrixManager.popMatrix();
    }

    @Override
    protected void drawFooter(boolean scroll, float out) {
        if (footer == null) return;

        GlMatrixManager.pushMatrix();

        // Same clamp and fold as each item gets, so the footer moves with the stack.
        float z = out;
        if (z > clampLimit) {
            z = clampLimit;
        } else if (z < 0) {
            z = 0;
        }

        if (z > clampLimit * 0.5f) {
            z = clampLimit - z; // [0, 0.5 * clampLimit]
            applyItemAlpha(footer, z, scroll, true);
        } else {
            applyItemAlpha(footer, z, scroll, false);
        }

        GlMatrixManager.translate(0, 0, z);

        ShaderManager.refreshCurrent(); // critical
        footer.onDraw();
        GlMatrixManager.popMatrix();

        ShaderManager.refreshCurrent(); // critical
    }

    /**
     * z arrives in [0, 0.5 * clampLimit]; scrolling in, unfolded depths give 0 to 0.25 and folded
     * ones 1 down to 0.5, while scrolling out, unfolded depths stay opaque and folded ones go from
     * 0 to 1 as z grows.
     */
    private void applyItemAlpha(BitmapSprite v, float z, boolean scroll, boolean offset) {
        if (scroll) {
            if (!offset) {
                v.setAlpha(z / clampLimit * 0.5f);
            } else {
                v.setAlpha(1.0f - z / clampLimit);
            }
        } else {
            if (!offset) {
                v.setAlpha(1.0f);
            } else {
                // scrollOut
                v.setAlpha(z / clampLimit * 2.0f);
            }
        }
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

        // With n items both offsets are clampLimit plus n + 1 steps, and with the step sizes the
        // constructor sets the two come out equal.
        this.outToOffset = this.clampLimit + this.itemSize * (this.items.size() + 1);
        this.shownOffset = this.clampLimit + this.negItemSize * (this.items.size() + 1);
    }

    @Override
    protected Animator createScrollIn() {
        // Runs from hiddenOffset to shownOffset over scrollDuration milliseconds.
        final ValueAnimator inValueAnimator = ValueAnimator.ofFloat(this.hiddenOffset, this.shownOffset);
        inValueAnimator.addUpdateListener(new ForwardOffsetListener(this));
        inValueAnimator.addListener(new ShowScreenListener(this));
        inValueAnimator.setInterpolator(new DecelerateInterpolator(1.0f));
        inValueAnimator.setDuration(this.scrollDuration);
        return inValueAnimator;
    }

    @Override
    protected Animator createScrollOut(int position) {
        final ValueAnimator backValueAnimator = ValueAnimator.ofFloat(this.outFromOffset, this.outToOffset);
        backValueAnimator.addUpdateListener(new BackwardOffsetListener(this));

        backValueAnimator.addListener(new HideScreenListener(this, position));
        backValueAnimator.setInterpolator(new DecelerateInterpolator(1.0f));
        // The duration is the position argument in milliseconds, not scrollDuration; the same
        // position also goes to HideScreenListener.
        backValueAnimator.setDuration(position);
        return backValueAnimator;
    }
}
