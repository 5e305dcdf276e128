/*
 * Pool job from ThemeGridView.refreshIfStale. It loads the item list again and rebuilds the pages
 * only when nothing was loaded before or the item count changed; a changed list of equal size
 * keeps the old pages. reloading stays true while the job runs and is cleared even after an
 * exception.
 */
package com.norbelor.scene3d.ui;

import com.drarivio.pool.Handler2;
import com.drarivio.pool.Payload;
import com.lannonia.GlMatrixManager;

import java.util.ArrayList;

class RefreshTask implements Handler2 {
    final ThemeGridView owner;

    RefreshTask(ThemeGridView owner) {
        this.owner = owner;
    }

    @Override
    public void handle(Payload payload) {
        // oldPages is the same list object as owner.pages, so both loops below act on the same
        // pages.
        ArrayList<PageItemList> oldPages = owner.pages;
        try {
            // The timestamp is taken before loading, so the six-hour staleness window counts from
            // this attempt even if it fails.
            owner.lastRefreshTime = System.currentTimeMillis();
            owner.reloading = true;
            WallpaperLoader loader = new WallpaperLoader(GlMatrixManager.activity);
            loader.load();
            ArrayList<WallpaperItem> items = loader.items;
            // rebuild only when nothing is loaded yet or the item count changed
            if (owner.loader == null || items.size() != owner.loader.items.size()) {
                if (owner.loader != null) {
                    owner.loader.items.clear();
                    owner.loader = null;
                }
                for (PageItemList page : oldPages) {
                    page.clearTextures();
                }

                for (int i = 0; i < owner.pages.size(); i++) {
                    owner.pages.get(i).onDestroy();
                }
                owner.pages.clear();
                owner.loader = loader;
                owner.thumbSize = owner.computeThumbSize();
                owner.buildPages();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        owner.reloading = false;
    }
}
