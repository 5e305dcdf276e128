/*
 * Removes one item from its page's AppInfoManager entry and from the CellLayout reached through
 * the DragListener; the favorites database is left untouched.
 */
package com.norbelor.scene3d.ui;

import com.norbelor.scene3d.ItemInfo;
import com.norbelor.scene3d.appinfo.AppInfoManager;

class MoveToRunnable implements Runnable {
    final ItemInfo info;
    final DragListener owner;

    MoveToRunnable(DragListener listener, ItemInfo itemInfo) {
        this.owner = listener;
        this.info = itemInfo;
    }

    @Override
    public void run() {
        AppInfoManager.getInstance().removeInfoFromPage(this.info, this.owner.cell.screenKey);
        this.owner.cell.removeItem(this.info, true);
    }
}
