/*
 * Worker thread that shows the receiver's notification off the calling thread, then clears the
 * shared NotificationStartReceiver.runningThread field.
 */
package com.norbelor.launcher.theme.icon;

import android.content.Context;

class NotificationStartThread extends Thread
{
    final NotificationStartReceiver receiver;
    final Context context;

    NotificationStartThread(NotificationStartReceiver receiver, Context context)
    {
        super();
        this.receiver = receiver;
        this.context = context;
    }

    public void run()
    {
        try
        {
            receiver.showNotification(context);
        }
        finally
        {
            // Placed in finally so runningThread is reset even when showNotification throws.
            NotificationStartReceiver.runningThread = null;
        }
        return;
    }
}
