/*
 * Queues a TabSelectRunnerAlt on the activity's pager, so the switch to index happens one pager
 * message later, without animation.
 */
package com.norbelor.launcher.component.themes.base.page.activity;

class TabSelectPosterAlt implements Runnable
{

    public void run()
    {
        activity.pager.post(new TabSelectRunnerAlt(this));
    }

    final AbsTabFragmentActivity activity;
    final int index;

    TabSelectPosterAlt(AbsTabFragmentActivity activity, int index)
    {
        this.activity = activity;
        this.index = index;
    }
}
