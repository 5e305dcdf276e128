package com.norbelor.scene3d.ui.indicator;

import com.c.a.f.shape.BitmapSprite;
import com.c.a.f.shape.FboViewGroup;

/**
 * Page state for one indicator. selected is true from onPageEnter until onPageLeave.
 */
public abstract class BaseIndicator extends BitmapSprite {
    boolean selected;
    int pageCount;
    int currentPage;

    public BaseIndicator() {
        this(null);
    }

    public BaseIndicator(FboViewGroup parent) {
        super(parent);
    }

    /**
     * Through layoutDots this holds the dot's own position. IndicatorContainer compares it with
     * the selected page index.
     */
    public int getPageCount() {
        return this.pageCount;
    }

    public void setPageCount(int count) {
        this.pageCount = count;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setCurrentPage(int index) {
        this.currentPage = index;
    }

    public int getCurrentPage() {
        return this.currentPage;
    }

    public void onPageLeave(int oldPage, int newPage) {
        this.selected = false;
    }

    public void onPageEnter(int oldPage, int newPage) {
        this.selected = true;
    }

    public abstract void layoutDots(int pageCount, int position);
}
