/*
 * Background thread that fetches launcher info for ThemesActivity and reports the outcome through
 * its handler. It sends message 1 when info was found, and message 2 (with the apply spinner
 * cleared) when the info was null or fetching threw.
 */
package com.norbelor.launcher.theme.icon;

class InitThread extends Thread
{
    final ThemesActivity activity;

    InitThread(ThemesActivity activity)
    {
        super();
        this.activity = activity;
    }

    public void run()
    {
        try
        {
            // launcherInfo is written on this worker thread and read later by ThemesHandler on the
            // handler's thread.
            activity.launcherInfo = ThemeFetcher.fetchInfo(activity);
            if(activity.launcherInfo != null)
                activity.handler.sendEmptyMessage(1);
            else
            {
                activity.handler.sendEmptyMessage(2);
                activity.setApplyLoading(false);
            }
        }
        catch(Exception exception)
        {
            activity.handler.sendEmptyMessage(2);
            activity.setApplyLoading(false);
        }
    }
}
