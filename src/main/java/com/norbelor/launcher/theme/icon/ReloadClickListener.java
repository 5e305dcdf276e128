/*
 * Click listener that returns ThemesActivity to its main page through showMainPage, whichever view
 * was clicked.
 */
package com.norbelor.launcher.theme.icon;

import android.view.View;

class ReloadClickListener
        implements android.view.View.OnClickListener
{
    final ThemesActivity activity;

    ReloadClickListener(ThemesActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View view)
    {
        activity.showMainPage();
    }
}
