/*
 * Runnable wrapper that clears the activity's splashShowing flag before running an optional
 * follow-up task. With a null task it only clears the flag.
 */
package com.norbelor.launcher.theme.icon;

class ClearFlagRunnable
        implements Runnable
{
    final ThemesActivity activity;
    final Runnable task;

    ClearFlagRunnable(ThemesActivity activity, Runnable task)
    {
        this.activity = activity;
        this.task = task;
    }

    public void run()
    {
        activity.splashShowing = false;
        if(task != null)
            task.run();
    }
}
