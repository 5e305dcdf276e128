package com.norbelor.launcher.component.themes.theme.page;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v4.view.cn;
import android.view.View;

/**
 * The pager of MainActivity. support-v4 r7 has no page transformer, so this one applies its
 * transformer to every page on each scroll step, with each page's distance from the centre in
 * pages.
 */
public class ThemeViewPager extends ViewPager {
    private cn transformer;

    public ThemeViewPager(Context context) {
        super(context);
    }

    public void setPageTransformer(boolean reverseDrawingOrder, cn transformer) {
        this.transformer = transformer;
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        super.onPageScrolled(position, offset, offsetPixels);
        if (transformer != null && getWidth() > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                transformer.a(child, (child.getLeft() - getScrollX()) / (float) getWidth());
            }
        }
    }
}
