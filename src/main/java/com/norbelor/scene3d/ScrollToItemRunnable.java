/*
 * Brings an item into view by id. If the workspace holds it, it scrolls to the item's page when
 * needed and sets an animation value on it from the page distance. Otherwise it looks in the
 * scroll handler and sets that view's value to 0.
 */
package com.norbelor.scene3d;

import com.gl.engine.view.GLBaseView;
import com.c.a.f.shape.BitmapSprite;
import com.norbelor.scene3d.animation.factory.AnimationManager;
import com.norbelor.scene3d.appinfo.GlAppInfo;
import com.norbelor.scene3d.ui.Workspace;

class ScrollToItemRunnable implements Runnable {
    final Launcher launcher;
    final long itemId;
    
    ScrollToItemRunnable(Launcher launcher, long itemId) {
        this.launcher = launcher;
        this.itemId = itemId;
    }
    
    @Override
    public void run() {
        Workspace workspace = launcher.workspaceHolder.getSceneLayout().getContentView();
        GLBaseView newItem = workspace.findViewByItemId(itemId);
        if (newItem != null) {
            GlAppInfo appInfo = (GlAppInfo) newItem.getTag();
            int currentScreen = workspace.getSafeIndex();
            int destScreen = appInfo.getItemInfo().screen;
            // Counts the pages between the current and target screens; for example current 1 and
            // target 3 give 2, and the value is still passed on as 0 when no scroll is needed.
            int distance = Math.abs(destScreen - currentScreen);

            if (currentScreen != destScreen) {
                workspace.scrollToPage(workspace.getPageIndex(appInfo.getItemInfo()));
            }

            AnimationManager.getInstance().setValue((BitmapSprite) newItem, distance);
        } else {
            // If the id is found in neither place, nothing happens.
            GLBaseView folderView = launcher.workspaceHolder.getSceneLayout().scrollHandler.findViewByItemId(itemId);
            if (folderView != null) {
                AnimationManager.getInstance().setValue((BitmapSprite) folderView, 0);
            }
        }
    }
}
