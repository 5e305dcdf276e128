/*
 * Moves the activity's pager to its TabSelectPosterAlt's index, with smooth scrolling turned off
 * by the false argument.
 */
package com.norbelor.launcher.component.themes.base.page.activity;

class TabSelectRunnerAlt implements Runnable{

    public void run()
    {
        poster.activity.pager.setCurrentItem(poster.index, false);
    }

    final TabSelectPosterAlt poster;

    TabSelectRunnerAlt(TabSelectPosterAlt poster)
    {
        this.poster = poster;
    }
}
