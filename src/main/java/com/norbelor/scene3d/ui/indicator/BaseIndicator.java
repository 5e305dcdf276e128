package com.norbelor.scene3d.ui.indicator;

import com.c.a.f.shape.BitmapSprite;
import com.c.a.f.shape.FboViewGroup;

/**
 * Page state for one indicator. visible2 is true from onPageEnter until onPageLeave.
 */
public abstract class BaseIndicator extends BitmapSprite {
    boolean visible2;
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

    public boolean isVisible2() {
        return this.visible2;
    }

    public void setCurrentPage(int index) {
        this.currentPage = index;
    }

    public int getCurrentPage() {
        return this.currentPage;
    }

    public void onPageLeave(int oldPage, int newPage) {
        this.visible2 = false;
    }

    public void onPageEnter(int oldPage, int newPage) {
        this.visible2 = true;
    }

    public abstract void layoutDots(int i, int i2);
}
