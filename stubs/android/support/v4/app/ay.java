// Stand-in for the obfuscated support-v4 NotificationCompat.BigTextStyle name "ay"; hands on to the framework's Notification.BigTextStyle.
package android.support.v4.app;

import android.app.Notification;

public class ay {
    final Notification.BigTextStyle style = new Notification.BigTextStyle();

    /** bigText */
    public ay a(CharSequence text) {
        style.bigText(text);
        return this;
    }
}
