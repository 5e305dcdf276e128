/*
 * Comparator that orders GlAppInfo entries by the cellX of their ItemInfo, in ascending order.
 */
package com.norbelor.scene3d.ui;

import com.norbelor.scene3d.appinfo.GlAppInfo;

import java.util.Comparator;

class NodeOrderComparator implements Comparator {
    final FolderLayout owner;

    NodeOrderComparator(FolderLayout layout) {
        this.owner = layout;
    }

    public int compare(Object o1, Object o2) {
        return compareByOrder((GlAppInfo) o1, (GlAppInfo) o2);
    }

    public int compareByOrder(GlAppInfo node1, GlAppInfo node2) {
        // Example: cellX 3 against cellX 1 returns 2, so the first entry sorts after the second.
        return node1.getItemInfo().cellX - node2.getItemInfo().cellX;
    }
}
