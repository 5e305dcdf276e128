/*
 * Moves the activity's pager to the poster's index, with smooth scrolling turned off by the false
 * argument.
 */
package com.norbelor.launcher.component.themes.base.page.activity;

class TabSelectRunner implements Runnable{

    public void run()
    {
        poster.activity.pager.setCurrentItem(poster.index, false);
    }

    final TabSelectPoster poster;

    TabSelectRunner(TabSelectPoster poster)
    {
        this.poster = poster;
    }
}
