package com.norbelor.launcher.component.themes.base.model.entity;

import com.norbelor.launcher.component.themes.theme.data.model.ThemeInfo;

/**
 * The answer of the daily theme server: the theme of the day.
 */
public class DailyThemeResult {
    public ThemeInfo theme;

    public DailyThemeResult(ThemeInfo theme) {
        this.theme = theme;
    }
}
