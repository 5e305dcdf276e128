/*
 * Pool task started by ThemeView.refreshThemes that reloads the system themes and may replace the
 * old pages and loader with new ones. It shares lastRefreshTime, isRefreshing, themeSet and items
 * with ThemeView.
 */
package com.norbelor.scene3d.ui;

import com.lannonia.GlMatrixManager;
import com.drarivio.pool.Payload;
import com.drarivio.pool.Handler2;

import java.util.ArrayList;

/**
 * Callback to refresh the theme data used in theme screen.
 */
class ThemeRefreshCallback implements Handler2 {

    final ThemeView themeView;

    ThemeRefreshCallback(ThemeView target) {
        this.themeView = target;
    }

    @Override
    public void handle(Payload payload) {
        try {
            // Stamped first, so the six-hour window counts from the start, even if this refresh
            // fails.
            themeView.lastRefreshTime = System.currentTimeMillis();
            themeView.isRefreshing = true;
            SysThemeLoader foundResult = new SysThemeLoader(GlMatrixManager.activity);
            foundResult.load();
            ArrayList foundItems = foundResult.items;
            // Rebuilds only when nothing was loaded yet, or when the count changed.
            // A result of the same size is dropped.
            if (themeView.themeSet == null
                    || foundItems.size() != themeView.themeSet.items.size()) {
                if (themeView.themeSet != null) {
                    themeView.themeSet.setStopped(true);
                    themeView.themeSet.items.clear();
                    themeView.themeSet = null;
                }
                GridItemFactory gridItem;
                // Textures of every page are cleared before the pages are destroyed and the list
                // emptied.
                for (Object element : themeView.items) {
                    gridItem = (GridItemFactory) element;
                    gridItem.clearTextures();
                }
                for (int i = 0; i < themeView.items.size(); ++i) {
                    gridItem = (GridItemFactory) themeView.items.get(i);
                    gridItem.onDestroy();
                }
                themeView.items.clear();
                themeView.themeSet = foundResult;
                // Sizes are recomputed before building, so the new pages use current thumbnail
                // sizes.
                themeView.itemSize = themeView.computeThumbSizes();
                themeView.buildItemViews();
            }
        } catch (Exception  e) {
        }
        // Outside the try, so the flag is cleared even after an exception.
        themeView.isRefreshing = false;
    }

}
