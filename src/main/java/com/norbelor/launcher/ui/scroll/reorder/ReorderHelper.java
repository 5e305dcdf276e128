package com.norbelor.launcher.ui.scroll.reorder;

/**
 * Drag reordering of a list of slots. While an item is dragged, the items between its slot and
 * the slot under the pointer move one slot over to make room; a drop reports where the item
 * landed, and a cancel moves everything back.
 */
public class ReorderHelper {
    private final ReorderCallback callback;
    /** order[slot] is the item shown in that slot. */
    private int[] order;
    /** Item being dragged, or -1. */
    private int dragItem = -1;
    private int startSlot = -1;
    private int currentSlot = -1;

    public ReorderHelper(ReorderCallback callback) {
        this.callback = callback;
    }

    /** Starts dragging the item at index; an index equal to the item count is one coming from outside. */
    public void startReorder(int index) {
        int count = callback.getCount();
        order = new int[count];
        for (int i = 0; i < count; i++) {
            order[i] = i;
        }
        dragItem = index;
        startSlot = currentSlot = Math.max(0, Math.min(index, count - 1));
    }

    /** Makes room for the dragged item at the slot under the point. */
    public void moveTo(float x, float y) {
        if (dragItem < 0) {
            return;
        }
        int target = callback.getIndexAt(x, y);
        if (target < 0) {
            return;
        }
        target = Math.min(target, order.length - 1);
        shiftTo(target);
    }

    /** Ends the drag at the point: the dragged item takes the slot under it. */
    public void dropAt(float x, float y) {
        if (dragItem < 0) {
            return;
        }
        moveTo(x, y);
        int from = dragItem;
        int to = currentSlot;
        dragItem = -1;
        callback.onItemDropped(from, to);
    }

    /** Ends the drag without a drop; the items go back to where they were. */
    public void cancel() {
        if (dragItem < 0) {
            return;
        }
        shiftTo(startSlot);
        dragItem = -1;
    }

    private void shiftTo(int target) {
        while (currentSlot < target) {
            // The item right of the gap moves one slot left.
            int item = order[currentSlot + 1];
            order[currentSlot] = item;
            callback.animateItem(item, currentSlot + 1, currentSlot);
            currentSlot++;
        }
        while (currentSlot > target) {
            int item = order[currentSlot - 1];
            order[currentSlot] = item;
            callback.animateItem(item, currentSlot - 1, currentSlot);
            currentSlot--;
        }
        order[currentSlot] = dragItem;
    }
}
