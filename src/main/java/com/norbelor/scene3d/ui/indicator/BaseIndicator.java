package com.norbelor.scene3d.ui.indicator;

import com.c.a.f.shape.BitmapSprite;
import com.c.a.f.shape.FboViewGroup;

/**
 * Page state for one indicator. selected is true from onPageEnter until onPageLeave.
 */
public abstract class BaseIndicator extends BitmapSprite {
    boolean selected;
    int dotIndex;
    int pageCount;

    public BaseIndicator() {
        this(null);
    }

    public BaseIndicator(FboViewGroup parent) {
        super(parent);
    }

    /**
     * Set by layoutDots. IndicatorContainer compares it with the selected page index.
     */
    public int getDotIndex() {
        return this.dotIndex;
    }

    public void setDotIndex(int index) {
        this.dotIndex = index;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setPageCount(int count) {
        this.pageCount = count;
    }

    public int getPageCount() {
        return this.pageCount;
    }

    public void onPageLeave(int oldPage, int newPage) {
        this.selected = false;
    }

    public void onPageEnter(int oldPage, int newPage) {
        this.selected = true;
    }

    public abstract void layoutDots(int pageCount, int position);
}
