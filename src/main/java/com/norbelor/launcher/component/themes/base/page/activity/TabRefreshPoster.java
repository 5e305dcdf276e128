/*
 * Queues a TabRefreshRunner on the activity's pager, so the current tab is refreshed on a later
 * pager message.
 */
package com.norbelor.launcher.component.themes.base.page.activity;

class TabRefreshPoster implements Runnable
{

    public void run()
    {
        activity.pager.post(new TabRefreshRunner(this));
    }

    final AbsTabFragmentActivity activity;

    TabRefreshPoster(AbsTabFragmentActivity activity)
    {
        this.activity = activity;
    }
}
