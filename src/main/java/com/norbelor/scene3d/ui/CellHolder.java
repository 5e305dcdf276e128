/*
 * A BitmapSprite attached to the given FboViewGroup that also keeps its CellLayout.
 */
package com.norbelor.scene3d.ui;

import com.c.a.f.shape.BitmapSprite;
import com.c.a.f.shape.FboViewGroup;

final class CellHolder extends BitmapSprite {
    final CellLayout cell;

    public CellHolder(CellLayout layout, FboViewGroup parent) {
        super(parent);
        this.cell = layout;
    }
}
