// Stand-in for the obfuscated support-v4 NotificationCompat.Builder name "az"; hands on to the framework's Notification.Builder.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class az {
    private final Notification.Builder builder;

    public az(Context context) {
        builder = new Notification.Builder(context);
    }

    /** setContentTitle */
    public az a(CharSequence title) {
        builder.setContentTitle(title);
        return this;
    }

    /** setContentText */
    public az b(CharSequence text) {
        builder.setContentText(text);
        return this;
    }

    /** setTicker */
    public az c(CharSequence ticker) {
        builder.setTicker(ticker);
        return this;
    }

    /** setSmallIcon */
    public az a(int icon) {
        builder.setSmallIcon(icon);
        return this;
    }

    /** setPriority */
    public az b(int priority) {
        builder.setPriority(priority);
        return this;
    }

    /** setWhen */
    public az a(long when) {
        builder.setWhen(when);
        return this;
    }

    /** setAutoCancel */
    public az a(boolean autoCancel) {
        builder.setAutoCancel(autoCancel);
        return this;
    }

    /** setOngoing */
    public az b(boolean ongoing) {
        builder.setOngoing(ongoing);
        return this;
    }

    /** setContentIntent */
    public az a(PendingIntent intent) {
        builder.setContentIntent(intent);
        return this;
    }

    /** setStyle */
    public az a(ax style) {
        builder.setStyle(style.style);
        return this;
    }

    /** setStyle */
    public az a(ay style) {
        builder.setStyle(style.style);
        return this;
    }

    /** build */
    public Notification a() {
        return builder.build();
    }
}
