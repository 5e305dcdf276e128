/*
 * Runnable that SceneEventListener passes to FolderDialog.show. When run, a widget item also
 * leaves the launcher's widget list, and the item is removed from its page through AppInfoManager.
 * Any pending drag view on the scene is then detached and destroyed.
 */
package com.norbelor.scene3d.ui;

import com.norbelor.scene3d.AppState;
import com.norbelor.scene3d.ItemInfo;
import com.norbelor.scene3d.WidgetViewInfo;
import com.norbelor.scene3d.appinfo.AppInfoManager;

class DeferredRemoveTask implements Runnable {
    final ItemInfo node;
    final SceneEventListener listener;

    DeferredRemoveTask(SceneEventListener listener, ItemInfo node) {
        this.listener = listener;
        this.node = node;
    }

    @Override
    public void run() {
        if (this.node instanceof WidgetViewInfo) {
            AppState.launcher.removeFromWidgetList(this.node);
        }
        AppInfoManager.getInstance().removeInfoFromPage(this.node, -1);
        // pendingDragItem is nulled after onDestroy, so later null checks on the scene skip the
        // destroyed view.
        if (this.listener.scene.pendingDragItem != null) {
            this.listener.scene.removeChildView(this.listener.scene.pendingDragItem);
            this.listener.scene.pendingDragItem.onDestroy();
            this.listener.scene.pendingDragItem = null;
        }
    }
}
