package com.norbelor.launcher.theme.icon;

import android.view.View;

class ReloadClickListener
        implements android.view.View.OnClickListener
{
    final ThemesActivity activity;

    ReloadClickListener(ThemesActivity themesactivity)
    {
        activity = themesactivity;
    }

    public void onClick(View view)
    {
        activity.showMainPage();
    }
}
