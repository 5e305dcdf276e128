/*
 * Wraps one ScreenLayout.removeItem call in a Runnable so the removal can run later; any exception
 * it throws is printed rather than passed to the caller.
 */
package com.norbelor.scene3d.screen.layout;

class RemoveItemTask implements Runnable {
    final NonAnimatableWidget owner;
    final ScreenLayout layout;
    final long itemId;

    RemoveItemTask(NonAnimatableWidget owner, ScreenLayout layout, long itemId) {
        this.owner = owner;
        this.layout = layout;
        this.itemId = itemId;
    }

    @Override
    public void run() {
        try {
            layout.removeItem(itemId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
