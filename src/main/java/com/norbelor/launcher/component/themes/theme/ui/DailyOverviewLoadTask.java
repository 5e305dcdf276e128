/*
 * Image request for the daily theme cover. On completion it posts a CoverImageUpdater to the
 * overview's handler, so the view update runs on that handler's thread before the base completion
 * runs.
 */
package com.norbelor.launcher.component.themes.theme.ui;

import android.view.View;

import com.norbelor.launcher.bitmap.ImageLoadRequest;

class DailyOverviewLoadTask extends ImageLoadRequest {

    final ThemeDailyThemeOverview overview;

    DailyOverviewLoadTask(ThemeDailyThemeOverview overview, View v, Object callerTag, String url) {
        super(v, callerTag, url);
        this.overview = overview;
    }

    @Override
    public void onComplete() {
        overview.handler.post(new CoverImageUpdater(this));
        super.onComplete();
    }
}
