package com.norbelor.launcher.theme.icon;

import android.content.Context;

class NotificationStartThread extends Thread
{
    final NotificationStartReceiver receiver;
    final Context context;

    NotificationStartThread(NotificationStartReceiver notificationstartreceiver, Context context1)
    {
        super();
        receiver = notificationstartreceiver;
        context = context1;
    }

    public void run()
    {
        try
        {
            receiver.showNotification(context);
        }
        finally
        {
            NotificationStartReceiver.runningThread = null;
        }
        return;
    }
}
