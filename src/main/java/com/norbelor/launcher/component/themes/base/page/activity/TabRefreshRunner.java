/*
 * Passes the pager's current item to the adapter's notifySelected, reaching both through the
 * activity its TabRefreshPoster holds.
 */
package com.norbelor.launcher.component.themes.base.page.activity;

class TabRefreshRunner implements Runnable
{

    public void run()
    {
        poster.activity.adapter.notifySelected(poster.activity.pager.getCurrentItem());
    }

    final TabRefreshPoster poster;

    TabRefreshRunner(TabRefreshPoster poster)
    {
        this.poster = poster;
    }
}
