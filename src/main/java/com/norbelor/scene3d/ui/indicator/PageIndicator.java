/*
 * Draws one page dot as two stacked sprites: a base dot drawn every frame and a highlight dot
 * whose opacity follows highlightAlpha. Entering a page fades the highlight toward 1 over duration
 * 400, and leaving fades it toward 0 over duration 300, through a TimedAnimator.
 * AlphaUpdateListener writes the animated values into highlightAlpha. layoutDots centers the row
 * on the screen width and places this dot by its index at the content height of
 * CellLayout.DEFAULT.
 */
package com.norbelor.scene3d.ui.indicator;

import android.view.animation.AccelerateDecelerateInterpolator;

import com.evtadex.engine.animation.animator.TimedAnimator;
import com.engine.core.loader.TextureLoader;
import com.lannonia.Camera;
import com.gl.Texture;
import com.c.a.touch.RayPicker;
import com.c.a.f.shape.BitmapSprite;
import com.c.a.f.shape.FboViewGroup;
import com.norbelor.scene3d.ui.Workspace;
import com.norbelor.scene3d.ui.text.CellLayout;

public class PageIndicator extends BaseIndicator {
    BitmapSprite highlightDot;
    /**
     * Width one dot takes in the spacing; it is set equal to dotSize.
     */
    float dotSpan;
    /**
     * Highlight opacity factor, animated between 0 and 1 and multiplied by the view alpha when
     * drawn.
     */
    float highlightAlpha;
    BitmapSprite baseDot;
    /**
     * Center x of this dot, in the coordinates later converted by Camera.toGlX.
     */
    float dotX;
    float dotGap;
    float dotSize;
    float baseY;
    /**
     * The fade in flight, or null once it ends or is cancelled.
     */
    TimedAnimator runningAnimation;

    public PageIndicator() {
    }

    public PageIndicator(FboViewGroup parent) {
        super(parent);
    }

    public void initDots() {
        // A load may return null. Only non-null textures get setRecycleOnChange, while setTexture
        // receives whatever was returned.
        Texture texture1 = TextureLoader.loadTexture("indicator_max_001_00.png", 0);
        Texture texture2 = TextureLoader.loadTexture("indicator_max_001_01.png", 0);
        if (texture1 != null) {
            texture1.setRecycleOnChange(true);
        }
        if (texture2 != null) {
            texture2.setRecycleOnChange(true);
        }
        this.highlightDot = new BitmapSprite();
        this.highlightDot.setCanRecycleBmp(true);
        this.highlightDot.setCanTouch(false);
        this.highlightDot.setTexture(texture1);
        this.baseDot = new BitmapSprite();
        this.baseDot.setCanRecycleBmp(true);
        this.baseDot.setCanTouch(false);
        this.baseDot.setTexture(texture2);
        float hPadding = Camera.applyUnitScale(8.0f);
        float vPadding = Camera.applyUnitScale(15.0f);
        setPadding(hPadding, vPadding, hPadding, vPadding);
    }

    @Override
    public void layoutDots(int pageCount, int position) {
        setPageCount(pageCount);
        setDotIndex(position);
        this.dotSize = Camera.applyUnitScale(10.0f);
        this.dotSpan = this.dotSize;
        this.dotGap = Camera.applyUnitScale(12.0f);
        this.baseY = CellLayout.DEFAULT.getContentHeight();
        float pillWidth = this.dotSpan + this.dotGap;
        // Example: with pageCount 4, screenWidth 1080 and a pillWidth of 22, left = 540 - 2*22 =
        // 496. Adding 11 for the even count gives 507, so the dots sit at 507, 529, 551 and 573,
        // centered on 540.
        float left = ((float) (Camera.screenWidth / 2)) - (((float) (pageCount / 2)) * pillWidth);
        if (pageCount % 2 == 0) {
            left += pillWidth / 2.0f;
        }
        this.dotX = left + (pillWidth * ((float) position));
        // The pivot is the dot's top-left corner, its center minus half the size, converted to GL
        // coordinates for translateTo.
        float pivotX = this.dotX - (this.dotSize / 2.0f);
        float pivotY = this.baseY - (this.dotSize / 2.0f);
        pivotX = Camera.toGlX(pivotX);
        pivotY = Camera.toGlY(pivotY);
        // A sprite without vertices is laid out from scratch. Once it has vertices, later calls
        // only translate it to the new corner. This indicator follows the highlight dot's branch.
        if (this.highlightDot.getVertics() == null) {
            this.highlightDot.layout(this.dotX - (this.dotSize / 2.0f), this.baseY - (this.dotSize / 2.0f), this.dotSize, this.dotSize);
            layout(this.dotX - (this.dotSize / 2.0f), this.baseY - (this.dotSize / 2.0f), this.dotSize, this.dotSize);
        } else {
            this.highlightDot.translateTo(pivotX, pivotY);
            translateTo(pivotX, pivotY);
        }
        if (this.baseDot.getVertics() == null) {
            this.baseDot.layout(this.dotX - (this.dotSize / 2.0f), this.baseY - (this.dotSize / 2.0f), this.dotSize, this.dotSize);
        } else {
            this.baseDot.translateTo(pivotX, pivotY);
        }
    }

    @Override
    public boolean isEventIn(float touchX, float touchY) {
        if (!Workspace.editMode) {
            return super.isEventIn(touchX, touchY);
        }
        // While the workspace animates in edit mode, no touch hits a dot.
        if (Workspace.animating) {
            return false;
        }
        return RayPicker.hitsBounds(touchX, touchY, getCurrBox());
    }

    private void animateAlpha(float targetAlpha, int duration) {
        // The old fade is cancelled first, so the new one starts from whatever highlightAlpha it
        // had reached.
        if (this.runningAnimation != null) {
            this.runningAnimation.cancel();
            this.runningAnimation = null;
        }
        // Animates from highlightAlpha, and AlphaUpdateListener writes the values to
        // highlightAlpha, so the sprite alpha itself does not change.
        this.runningAnimation = TimedAnimator.ofRange(this.highlightAlpha, targetAlpha);
        this.runningAnimation.setDuration(duration);
        this.runningAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        this.runningAnimation.setUpdateListener(new AlphaUpdateListener(this));
        this.runningAnimation.addListener(new AnimationEndListener(this));
        this.runningAnimation.start();
    }

    @Override
    public void onPageLeave(int oldPage, int newPage) {
        super.onPageLeave(oldPage, newPage);
        animateAlpha(0.0f, 300);
    }

    @Override
    public void onPageEnter(int oldPage, int newPage) {
        super.onPageEnter(oldPage, newPage);
        animateAlpha(1.0f, 400);
    }

    /**
     * Both sprites take the view alpha. The null checks cover calls before initDots and after
     * onDestroy.
     */
    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
        if (this.baseDot != null) {
            this.baseDot.setAlpha(alpha);
        }
        if (this.highlightDot != null) {
            this.highlightDot.setAlpha(alpha);
        }
    }

    @Override
    public void drawSelf() {
        copyModelMatrix();
        if (this.runningAnimation != null) {
            // The returned value is not used here; highlightAlpha is set through
            // AlphaUpdateListener.
            this.runningAnimation.getValue();
        }
        this.baseDot.onDraw();
        // The selected dot always draws its highlight, even at alpha 0. An unselected dot draws it
        // only while highlightAlpha is above 0, so a fade-out stays visible until it reaches 0.
        if (isSelected()) {
            this.highlightDot.setAlpha(this.highlightAlpha * getAlpha());
            this.highlightDot.onDraw();
        } else if (this.highlightAlpha > 0.0f) {
            this.highlightDot.setAlpha(this.highlightAlpha * getAlpha());
            this.highlightDot.onDraw();
        }
    }

    @Override
    public void onDestroy() {
        // Both sprites are destroyed and nulled, so setAlpha's null checks skip them afterward.
        super.onDestroy();
        if (this.highlightDot != null) {
            this.highlightDot.onDestroy();
            this.highlightDot = null;
        }
        if (this.baseDot != null) {
            this.baseDot.onDestroy();
            this.baseDot = null;
        }
    }
}
