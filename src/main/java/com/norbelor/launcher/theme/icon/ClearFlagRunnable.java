package com.norbelor.launcher.theme.icon;

class ClearFlagRunnable
        implements Runnable
{
    final ThemesActivity activity;
    final Runnable task;

    ClearFlagRunnable(ThemesActivity themesactivity, Runnable runnable)
    {
        activity = themesactivity;
        task = runnable;
    }

    public void run()
    {
        activity.splashShowing = false;
        if(task != null)
            task.run();
    }
}
