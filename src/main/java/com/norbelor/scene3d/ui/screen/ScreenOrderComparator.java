/*
 * Orders CellLayout screens by ascending screen index, with compare delegating to compareByIndex.
 */
package com.norbelor.scene3d.ui.screen;

import com.norbelor.scene3d.ui.CellLayout;

import java.util.Comparator;

class ScreenOrderComparator implements Comparator<CellLayout> {
    final WorkspaceView manager;

    ScreenOrderComparator(WorkspaceView workspaceView) {
        this.manager = workspaceView;
    }

    @Override
    public int compare(CellLayout lhs, CellLayout rhs) {
        return compareByIndex(lhs, rhs);
    }

    public int compareByIndex(CellLayout lhs, CellLayout rhs) {
        // Index 2 against 5 gives -3, so the lower index sorts first; the subtraction relies on
        // indices small enough not to overflow an int.
        return lhs.getScreenIndex() - rhs.getScreenIndex();
    }
}
