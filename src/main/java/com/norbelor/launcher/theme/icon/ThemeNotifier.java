/*
 * Posts and removes two kinds of notification that share id 1001: a rotating guide with a picture,
 * and an upgrade notice for a theme. Both open FakeActivity with a "target" extra of "install" or
 * "upgrade", and both log a statistics event before posting. The GUIDE_SHOWN preference tracks
 * which kind holds the id, so cancelGuideNotification removes only the guide. Methods that read
 * and write the preferences are synchronized on the class, so those sequences cannot interleave.
 */
package com.norbelor.launcher.theme.icon;

import com.norbelor.launcher.theme.ic.util.BitmapUtils;
import com.norbelor.launcher.theme.ic.util.SharedPrefs;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.norbelor.launcher.theme.res.R;

import java.io.File;

public class ThemeNotifier {
    // 1 while the notification under id 1001 is the guide.
    private static final String GUIDE_SHOWN = "pref_guide_notification_shown";

    /**
     * The image and text arrays are indexed together, so they must keep the same length and order.
     */
    private static final int[] guideImageIds = {
            R.drawable.guide_notification_image_1,
            R.drawable.guide_notification_image_2,
            R.drawable.guide_notification_image_3,
    };

    private static final int[][] guideTextIds = {
            {R.string.guide_notification_image_1_title, R.string.guide_notification_image_1_summary},
            {R.string.guide_notification_image_2_title, R.string.guide_notification_image_2_summary},
            {R.string.guide_notification_image_3_title, R.string.guide_notification_image_3_summary},
    };

    /**
     * Removes whatever notification id 1001 holds, whether guide or upgrade.
     */
    public static void cancelNotification(Context context) {
        ThemeUtil.cancelNotification(context, 1001);
    }

    /**
     * Removes the guide notification, and only it: an upgrade notice posted over it stays.
     */
    public static synchronized void cancelGuideNotification(Context context) {
        if (SharedPrefs.getThemeInt(context, GUIDE_SHOWN, 0) == 1) {
            cancelNotification(context);
            SharedPrefs.setThemeInt(context, GUIDE_SHOWN, 0);
        }
    }

    public static synchronized void showGuideNotification(Context context) {
        // The stored index is advanced before use. With nothing stored, the first guide shown is
        // index 1; a stored 2 becomes 3 and wraps to 0.
        final String PREF_KEY = "pref_notification_index";
        int index = SharedPrefs.getThemeInt(context, PREF_KEY, 0);
        index++;
        if (index >= guideImageIds.length) {
            index %= guideImageIds.length;
        }
        SharedPrefs.setThemeInt(context, PREF_KEY, index);

        Notification.Builder builder = new Notification.Builder(context);
        // With auto-cancel off, the guide stays after it is tapped.
        builder.setContentTitle(context.getText(guideTextIds[index][0])).
                setContentText(context.getText(guideTextIds[index][1])).
                setSmallIcon(App.iconResId).
                setAutoCancel(false).
                setOngoing(false).
                setTicker(context.getString(guideTextIds[index][0])).
                setPriority(Notification.PRIORITY_MAX).
                setWhen(System.currentTimeMillis());
        Notification.BigPictureStyle bigPictureStyle = new Notification.BigPictureStyle();
        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), guideImageIds[index]);
        bigPictureStyle.bigPicture(bm);
        bigPictureStyle.setSummaryText(context.getText(guideTextIds[index][1]));
        // Clear-top together with single-top lets an existing FakeActivity on top of its task
        // receive the intent instead of a new instance being created.
        Intent intent = new Intent(context, FakeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("target", "install");
        // Both notifications use request code 1001 for the same activity intent.
        // FLAG_UPDATE_CURRENT therefore makes them share one PendingIntent whose "target" extra is
        // replaced by the latest post.
        PendingIntent pIntent = PendingIntent.getActivity(context, 1001, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pIntent);
        builder.setStyle(bigPictureStyle);
        StatisticsUtil.logEventWithValue("T03", 0);
        ThemeUtil.showNotification(context, 1001, builder.build());
        // Records that id 1001 now holds the guide.
        SharedPrefs.setThemeInt(context, GUIDE_SHOWN, 1);
    }

    public static synchronized void showUpgradeNotification(Context context, ThemeInfo theme) {
        Bitmap bitmap = null;
        // The preview image is optional: a missing display, an empty path, an absent file or a
        // null decode result leaves bitmap null, and the text style is used instead.
        if (theme.getDisplay() != null) {
            String path = theme.getDisplay().getPreviewPath(context);
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (file.exists()) {
                    bitmap = BitmapUtils.decodeFileForDisplay(file.getPath(), false);
                }
            }
        }
        Notification.Builder builder = new Notification.Builder(context);
        // Unlike the guide, this notice is removed when tapped.
        builder.setSmallIcon(App.iconResId)
                .setTicker(context.getString(R.string.upgrade_noti_ticker))
                .setContentTitle(context.getString(R.string.upgrade_noti_title, theme.getName()))
                .setContentText(context.getString(R.string.upgrade_noti_message, theme.getVersionName()))
                .setAutoCancel(true)
                .setOngoing(false)
                .setPriority(Notification.PRIORITY_MAX)
                .setWhen(System.currentTimeMillis());
        // A recycled bitmap cannot be drawn, so it is treated like no picture.
        if (bitmap != null && !bitmap.isRecycled()) {
            Notification.BigPictureStyle bigPictureStyle = new Notification.BigPictureStyle();
            bigPictureStyle.bigPicture(bitmap);
            bigPictureStyle.setBigContentTitle(context.getString(R.string.upgrade_noti_title, theme.getName()));
            bigPictureStyle.setSummaryText(context.getString(R.string.upgrade_noti_message, theme.getVersionName()));
            if (bigPictureStyle != null) {
                builder.setStyle(bigPictureStyle);
            }
        } else {
            Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
            bigTextStyle.bigText(context.getString(R.string.upgrade_noti_message, theme.getVersionName()));
            if (bigTextStyle != null) {
                builder.setStyle(bigTextStyle);
            }
        }
        Intent intent = new Intent(context, FakeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("target", "upgrade");
        PendingIntent pIntent = PendingIntent.getActivity(context, 1001, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pIntent);
        StatisticsUtil.logEventWithValue("T04", 0);
        ThemeUtil.showNotification(context, 1001, builder.build());
        // The guide has just been replaced under id 1001, so the flag is cleared and
        // cancelGuideNotification will leave this notice alone.
        SharedPrefs.setThemeInt(context, GUIDE_SHOWN, 0);
    }
}
