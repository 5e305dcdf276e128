/*
 * PanelCallback bound to one FolderLayout. onPanelDrop accepts folders, apps and supported widgets
 * and copies the layout's draggingItem into pendingDragItem, which onPanelDragOver later reads or
 * destroys. On drag-over, folders open a release-folder dialog. App-type entries are deleted at
 * once from their page, the view tree and FavoritesDb, and other apps are removed directly or
 * through a dialog. Drag end only calls removeLastCallback on the panel.
 */
package com.norbelor.scene3d.ui;

import com.lannonia.GlMatrixManager;
import com.gl.engine.view.GLBaseView;
import com.norbelor.scene3d.AppInfo;
import com.norbelor.scene3d.AppState;
import com.norbelor.scene3d.FavoritesDb;
import com.norbelor.scene3d.FolderInfo;
import com.norbelor.scene3d.ItemInfo;
import com.norbelor.scene3d.WidgetViewInfo;
import com.norbelor.scene3d.appinfo.AppInfoManager;
import com.norbelor.scene3d.appinfo.GlAppInfo;
import com.norbelor.scene3d.dragdrop.DragEvent;
import com.norbelor.scene3d.dragdrop.DropHintPanel;
import com.norbelor.scene3d.dragdrop.PanelCallback;
import com.norbelor.scene3d.iconcache.IconCache;
import com.norbelor.scene3d.ui.text.FolderDialog;

class SceneEventListener implements PanelCallback {
    final FolderLayout scene;

    SceneEventListener(FolderLayout layout) {
        this.scene = layout;
    }

    @Override
    public void onPanelDragEnter(DropHintPanel panel, DragEvent event) {
    }

    @Override
    public void onPanelDragOver(DropHintPanel panel, DragEvent event, boolean inPanelBounds) {
        ItemInfo item = ((GlAppInfo) event.dragInfo).getItemInfo();
        // For a folder, the pending drag item goes to restoreDraggingItem first, and then
        // showReleaseFolderDialog receives the activity, panel and folder.
        if (item instanceof FolderInfo) {
            this.scene.restoreDraggingItem(this.scene.pendingDragItem);
            this.scene.showReleaseFolderDialog(GlMatrixManager.activity, panel, (FolderInfo) item);
            return;
        }
        // Items that are neither FolderInfo nor AppInfo fall through this method with no action.
        if (item instanceof AppInfo) {
            // App-type entries skip any dialog: the page entry is removed, then the view, then the
            // FavoritesDb row.
            if (((AppInfo) item).isAppType()) {
                AppInfoManager.getInstance().removeInfoFromPage(item, -1);
                GLBaseView view = this.scene.findViewByItem(item);
                // If no view shows the item, only the pending drag view is destroyed and cleared.
                // It is not passed to removeChildView on this path.
                if (view != null) {
                    this.scene.removeChildView(view);
                    view.onDestroy();
                } else if (this.scene.pendingDragItem != null) {
                    this.scene.pendingDragItem.onDestroy();
                    this.scene.pendingDragItem = null;
                }
                FavoritesDb.deleteItem(item);
                return;
            }
            // System apps, or a drag over the left half (inPanelBounds), go straight to AppState
            // removal. Otherwise a dialog asks first, and DeferredRemoveTask does the removal.
            if (((AppInfo) item).system || inPanelBounds) {
                AppState.launcher.removeApp((AppInfo) item);
                return;
            } else {
                this.scene.restoreDraggingItem(this.scene.pendingDragItem);
                // DeferredRemoveTask gets this listener so that, when it runs later, it can reach
                // scene.pendingDragItem.
                FolderDialog.show(GlMatrixManager.activity, (AppInfo) item, 25, new DeferredRemoveTask(this, item));
                return;
            }
        }
    }

    @Override
    public void onPanelDragEnd(DropHintPanel panel) {
        panel.removeLastCallback();
    }

    @Override
    public boolean onPanelDrop(DropHintPanel panel, DragEvent event) {
        // Only GlAppInfo payloads can be accepted; every other case returns false and leaves
        // pendingDragItem unchanged.
        if (event.dragInfo instanceof GlAppInfo) {
            ItemInfo item = ((GlAppInfo) event.dragInfo).getItemInfo();
            if (item instanceof FolderInfo) {
                // A folder is accepted without arming the panel, unlike apps and widgets below.
                this.scene.pendingDragItem = this.scene.draggingItem;
                return true;
            }
            // A widget qualifies only when IconCache supports its widgetType. An unsupported
            // widget falls through to return false.
            if (item instanceof AppInfo
                    || ((item instanceof WidgetViewInfo)
                    && IconCache.isWidgetTypeSupported(((WidgetViewInfo) item).widgetType))) {
                this.scene.pendingDragItem = this.scene.draggingItem;
                panel.setArmed(true);
                return true;
            }
        }
        return false;
    }
}
