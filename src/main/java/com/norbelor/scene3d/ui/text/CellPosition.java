package com.norbelor.scene3d.ui.text;

/**
 * Where an item stood on a page: its cell, span, selection and view.
 */
public class CellPosition {
    public int cellX;
    public int cellY;
    public int spanX;
    public int spanY;
    public boolean selected;
    public Object view;
}
