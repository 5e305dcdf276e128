/*
 * Reacts to items dragged over a drop hint panel from one CellLayout. onPanelDragOver takes the
 * dragged item and acts by its type: a folder raises a release dialog, app items are hidden or
 * deleted, and widgets are removed from the page, the screen host and the favorites database.
 * onPanelDrop only arms or disarms the panel and reports whether the drag carried one of the known
 * item types; onPanelDragEnd pops the panel's last callback.
 */
package com.norbelor.scene3d.ui;

import com.lannonia.GlMatrixManager;
import com.norbelor.scene3d.AppInfo;
import com.norbelor.scene3d.AppState;
import com.norbelor.scene3d.AppWidgetInfo;
import com.norbelor.scene3d.FavoritesDb;
import com.norbelor.scene3d.FolderInfo;
import com.norbelor.scene3d.ItemInfo;
import com.norbelor.scene3d.WidgetViewInfo;
import com.norbelor.scene3d.appinfo.AppInfoManager;
import com.norbelor.scene3d.appinfo.GlAppInfo;
import com.norbelor.scene3d.dragdrop.DragEvent;
import com.norbelor.scene3d.dragdrop.DropHintPanel;
import com.norbelor.scene3d.dragdrop.PanelCallback;
import com.norbelor.scene3d.ui.text.FolderDialog;

class DragListener implements PanelCallback {
    final CellLayout cell;

    DragListener(CellLayout layout) {
        this.cell = layout;
    }

    @Override
    public void onPanelDragEnter(DropHintPanel panel, DragEvent info) {
    }

    @Override
    public void onPanelDragEnd(DropHintPanel panel) {
        panel.removeLastCallback();
    }

    @Override
    public void onPanelDragOver(DropHintPanel panel, DragEvent info, boolean inPanelBounds) {
        // dragInfo must be a GlAppInfo here, since it is cast without a check; a null item does
        // nothing.
        ItemInfo mainItem = ((GlAppInfo) info.dragInfo).getItemInfo();
        if (mainItem != null) {
            if (mainItem instanceof FolderInfo) {
                // Folders are not deleted here; the release dialog receives the panel and the drag
                // view's bounds.
                CellLayout.callShowReleaseFolderDialog(this.cell, GlMatrixManager.activity, panel, (FolderInfo) mainItem, info.dragView.getBounds());
            } else if (mainItem instanceof AppInfo) {
                // Non-app-type items: system items, or any item when inPanelBounds is true, go to
                // the app controller; the others arm the panel and open a FolderDialog.
                if (!((AppInfo) mainItem).isAppType()) {
                    if (((AppInfo) mainItem).system || inPanelBounds) {
                        AppState.launcher.addHiddenApp((AppInfo) mainItem);
                    } else {
                        panel.setArmed(true);
                        // MoveToRunnable removes the item from the page index and the layout when
                        // the dialog runs it; that path leaves the favorites database row in
                        // place.
                        FolderDialog.show(GlMatrixManager.activity, (AppInfo) mainItem, 25, new MoveToRunnable(this, mainItem));
                    }
                } else {
                    // App-type items are dropped from three places in order: the page index in
                    // AppInfoManager, the layout, then the favorites database.
                    AppInfoManager.getInstance().removeInfoFromPage(mainItem, this.cell.screenKey);
                    this.cell.removeItem(mainItem, true);
                    FavoritesDb.deleteItem(mainItem);
                }
            } else if (mainItem instanceof WidgetViewInfo) {
                AppInfoManager.getInstance().removeInfoFromPage(mainItem, this.cell.screenKey);
                this.cell.removeItem(mainItem, true);
                // With no screen host, only the page index, the layout and the database are
                // updated.
                if (AppState.screenHost != null) {
                    AppState.screenHost.removeItem(this.cell.getScreenKey(), mainItem.id, mainItem);
                }
                FavoritesDb.deleteItem(mainItem);
            } else if (mainItem instanceof AppWidgetInfo) {
                AppInfoManager.getInstance().removeInfoFromPage(mainItem, this.cell.screenKey);
                this.cell.removeItem(mainItem, true);
                if (AppState.screenHost != null) {
                    // For AppWidgetInfo the host gets addPage with the item, unlike the removeItem
                    // call used for WidgetViewInfo above.
                    AppState.screenHost.addPage(this.cell.screenKey, (AppWidgetInfo) mainItem);
                }
                FavoritesDb.deleteItem(mainItem);
            }
        }
    }

    @Override
    public boolean onPanelDrop(DropHintPanel panel, DragEvent info) {
        // Returns true for the four known item types and false for anything else, including a
        // non-GlAppInfo drag or a null item.
        if (info.dragInfo instanceof GlAppInfo) {
            ItemInfo mainItem = ((GlAppInfo) info.dragInfo).getItemInfo();
            if (mainItem instanceof FolderInfo) {
                // Folders disarm the panel but still count as handled.
                panel.setArmed(false);
                return true;
            }
            if (mainItem instanceof AppInfo) {
                panel.setArmed(true);
                return true;
            }
            if (mainItem instanceof WidgetViewInfo) {
                panel.setArmed(true);
                return true;
            }
            if (mainItem instanceof AppWidgetInfo) {
                panel.setArmed(true);
                return true;
            }
        }
        return false;
    }
}
