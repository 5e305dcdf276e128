/*
 * Applies the daily-theme load result to the overview on this handler's thread. Message 11
 * carrying a result stores its theme, marks the overview loaded and shows the theme. Message 11
 * without a result and message 12 both only mark the overview failed.
 */
package com.norbelor.launcher.component.themes.theme.ui;

import android.os.Handler;
import android.os.Message;

import com.norbelor.launcher.component.themes.base.model.entity.DailyThemeResult;

class DailyOverviewHandler extends Handler {
    final ThemeDailyThemeOverview overview;
    
    DailyOverviewHandler(ThemeDailyThemeOverview overview) {
        this.overview = overview;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 11:
                if(msg.obj != null)
                {
                    final DailyThemeResult result = (DailyThemeResult) msg.obj;
                    overview.dailyTheme = result.theme;
                    overview.state = ThemeDailyThemeOverview.STATE_LOADED;
                    overview.showDailyTheme();
                } else {
                    overview.state = ThemeDailyThemeOverview.STATE_FAILED;
                }
                break;
            case 12:
                overview.state = ThemeDailyThemeOverview.STATE_FAILED;
                break;
        }
    }
}
