/*
 * Layout parameters for GridGallery children. They keep a reference to the owning gallery and a
 * needsLayout flag, and offer the three usual ViewGroup.LayoutParams constructor forms.
 */
package com.norbelor.launcher.theme.ic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

class GridLayoutParams extends ViewGroup.LayoutParams {
    /**
     * Starts false for every instance, whichever constructor created it.
     */
    boolean needsLayout = false;
    final GridGallery gallery;

    public GridLayoutParams(GridGallery gallery, int width, int height) {
        super(width, height);
        this.gallery = gallery;
    }

    public GridLayoutParams(GridGallery gallery, Context context, AttributeSet attrs) {
        super(context, attrs);
        this.gallery = gallery;
    }

    public GridLayoutParams(GridGallery gallery, ViewGroup.LayoutParams source) {
        super(source);
        this.gallery = gallery;
    }
}
