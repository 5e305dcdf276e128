package com.norbelor.launcher.component.themes.base.page.adapter;

import android.graphics.Bitmap;

import java.util.Map;

/**
 * Binds the cells of one list row; a row holds AbsOnlineAdapter.getColumns() themes.
 */
public interface ViewHolder<T> {
    /**
     * The cell has no theme (past the end of the list).
     */
    void hideItem(int lineno, int row);

    /**
     * Shows the theme with the bitmaps already at hand, keyed as getRecommendList names them.
     */
    void bindItem(int lineno, int row, Map helper, T current);

    /**
     * A bitmap of the cell's theme has arrived; tag is its address.
     */
    void onImageLoaded(int lineno, int row, String tag, Bitmap bitmap);
}
