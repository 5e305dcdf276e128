// Stand-in for the obfuscated support-v4 NotificationCompat.BigPictureStyle name "ax"; hands on to the framework's Notification.BigPictureStyle.
package android.support.v4.app;

import android.app.Notification;
import android.graphics.Bitmap;

public class ax {
    final Notification.BigPictureStyle style = new Notification.BigPictureStyle();

    /** bigPicture */
    public ax a(Bitmap bitmap) {
        style.bigPicture(bitmap);
        return this;
    }

    /** setBigContentTitle */
    public ax a(CharSequence title) {
        style.setBigContentTitle(title);
        return this;
    }

    /** setSummaryText */
    public ax b(CharSequence summary) {
        style.setSummaryText(summary);
        return this;
    }
}
