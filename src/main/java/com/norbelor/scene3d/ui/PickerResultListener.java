/*
 * Applies the hidden-app picker's result to the owning view. On OK, newly selected items that are
 * not already hidden are added to the list, stored in the favorites database and reported to the
 * host. Unselected items are put back on the workspace and dropped from the hidden list. The view
 * then lays itself out again and the dialog closes. Cancel only closes the dialog.
 */
package com.norbelor.scene3d.ui;

import com.lannonia.GlMatrixManager;
import com.norbelor.launcher.Launcher;
import com.norbelor.launcher.themes.plugin.PluginTransfer;
import com.norbelor.scene3d.AppInfo;
import com.norbelor.scene3d.FavoritesDb;
import com.norbelor.scene3d.ItemInfo;
import com.norbelor.scene3d.appinfo.AppInfoManager;
import com.norbelor.scene3d.appinfo.GridAppInfo;

import java.util.ArrayList;

class PickerResultListener implements DialogActionListener {
    final HideAppsView owner;

    PickerResultListener(HideAppsView hideAppsView) {
        this.owner = hideAppsView;
    }

    @Override
    public void onCancel(HideAppsDialog dialog) {
        dialog.hideDialog(true);
    }

    @Override
    public void onOk(HideAppsDialog dialog) {

        // When the owner no longer holds a picker, nothing happens and the dialog stays open.
        if (owner.hiddenAppsPicker != null) {
            if (owner.hiddenItems == null)
                owner.hiddenItems = new ArrayList();

            ArrayList items = owner.hiddenAppsPicker
                    .getSelectedItems();
            if (items != null && items.size() > 0) {
                for (int i = 0; i < items.size(); i++) {
                    ItemInfo item = (ItemInfo) items.get(i);
                    // Items the manager already reports as hidden are skipped, so they are not
                    // added or stored a second time.
                    if (!AppInfoManager.getInstance()
                            .containsHiddenItem(item)) {
                        owner.hiddenItems.add(new GridAppInfo(item));
                        FavoritesDb.insertAppInfo(GlMatrixManager.activity,
                                (AppInfo) item, false, true);
                        PluginTransfer
                                .addHiddenItemInfoToHola(
                                        (Launcher) GlMatrixManager.activity,
                                        Long.valueOf(String.valueOf(item.extraData)),
                                        ((AppInfo) item).intent);
                    }
                }
                // The whole selection, already-hidden items included, is passed on so the launcher
                // removes those items.
                owner.addItemsToHidden(items);
            }

            items = owner.hiddenAppsPicker.getUnselectedItems();
            if (items != null && items.size() > 0) {
                owner.tryHideItems(items);
                owner.removeItemsFromHidden(items);
            }
            owner.refreshLayout();
            dialog.hideDialog(true);
        }
    }
}
