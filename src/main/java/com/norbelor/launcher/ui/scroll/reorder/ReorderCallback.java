package com.norbelor.launcher.ui.scroll.reorder;

/**
 * The list a ReorderHelper reorders: items sit in slots 0 to getCount() - 1.
 */
public interface ReorderCallback {
    /** Number of slots the dragged item can take. */
    int getCount();

    /** Writes the width and height of one slot, in pixels. */
    void getCellSize(float[] size);

    /** The slot under the point, or -1 for none. */
    int getIndexAt(float x, float y);

    /** Moves item from slot oldSlot to slot newSlot. */
    void animateItem(int item, int oldSlot, int newSlot);

    /** The dragged item, first at slot from, was dropped at slot to. */
    void onItemDropped(int from, int to);
}
