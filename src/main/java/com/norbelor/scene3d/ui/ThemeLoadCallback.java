/*
 * Pool task for the first load: loads the theme data and builds the pages while isRefreshing is
 * set. The flag is cleared outside the try, so it drops even when loading throws.
 */
package com.norbelor.scene3d.ui;

import com.drarivio.pool.Payload;
import com.drarivio.pool.Handler2;

class ThemeLoadCallback implements Handler2 {
    final ThemeView themeView;

    ThemeLoadCallback(ThemeView target) {
        this.themeView = target;
    }

    @Override
    public void handle(Payload payload) {
        try {
            themeView.isRefreshing = true;
            themeView.reloadThemeData();
            themeView.buildItemViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
        themeView.isRefreshing = false;

    }

}
