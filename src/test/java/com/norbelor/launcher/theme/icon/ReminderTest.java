/*
 * Follows the reminder path. A broadcast of the reminder action must post notification 1001, whose
 * content intent carries target "install"; replayed into FakeActivity, that intent starts a store
 * page naming the launcher package. The tests also check that the guide notification takes its
 * title and picture from the same stored index. Finally, target "upgrade" must open the file named
 * by the last_downloading_filename preference. The guide and the reminder both use slot 1001, so
 * each check reads that one slot.
 */
package com.norbelor.launcher.theme.icon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.norbelor.launcher.theme.ic.util.SharedPrefs;
import com.norbelor.launcher.theme.res.R;
import com.norbelor.start.HostPackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The reminder broadcast and the activity its notifications open. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void reminderBroadcastShowsGuideNotificationWhoseTapGoesToInstall() throws Exception {
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // Waits up to about two seconds (200 × 10 ms) for a reminder thread left from an earlier
        // test to end, so its notification cannot arrive after cancelAll and pass for this
        // broadcast's.
        for (int i = 0; i < 200 && NotificationStartReceiver.runningThread != null; i++) Thread.sleep(10);
        // Empties slot 1001 so the poll below stops only on a notification posted for this
        // broadcast.
        nm.cancelAll();
        app.sendBroadcast(new Intent("com.norbelor.launcher.theme.ic.action_send_remind_notification").setPackage(app.getPackageName()));
        // Each round sleeps and then drains the main looper so that work posted to it runs; after
        // 200 rounds the loop gives up and the assertNotNull reports the failure.
        for (int i = 0; i < 200 && shadowOf(nm).getNotification(1001) == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Notification notification = shadowOf(nm).getNotification(1001);
        assertNotNull(notification);

        // getSavedIntent recovers the intent wrapped in the PendingIntent so it can be handed to
        // the activity directly.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("install", tap.getStringExtra("target"));
        // setup runs create, start and resume, during which FakeActivity is expected to start the
        // store activity read on the next line.
        Robolectric.buildActivity(FakeActivity.class, tap).setup();
        Intent market = shadowOf(app).getNextStartedActivity();
        assertTrue(market.getData().toString().contains("id=com.norbelor.launcher"));

        // Once the launcher is installed, the reminder takes its guide away.
        ThemeNotifier.showGuideNotification(app);
        HostPackage.install(false);
        new NotificationStartReceiver().showNotification(app);
        assertNull(shadowOf(nm).getNotification(1001));
    }

    /**
     * Native graphics mode gives bitmaps real pixel data, which the getPixel comparison at the end
     * relies on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void guideNotificationShowsThePictureOfItsOwnText() {
        // A stored index of 2 wraps round to entry 0: the first title with the first picture.
        SharedPrefs.setThemeInt(app, "pref_notification_index", 2);
        ThemeNotifier.showGuideNotification(app);
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1001);
        assertEquals(app.getString(R.string.guide_notification_image_1_title), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Bitmap picture = notification.extras.getParcelable(Notification.EXTRA_PICTURE);
        Bitmap first = BitmapFactory.decodeResource(app.getResources(), R.drawable.guide_notification_image_1);
        // Only pixel (0, 0) of the two bitmaps is compared.
        assertEquals(first.getPixel(0, 0), picture.getPixel(0, 0));
    }

    @Test
    public void upgradeTargetInstallsTheDownloadedLauncher() throws Exception {
        // The name is stored below as last_downloading_filename, which is how the upgrade target
        // is expected to find this file.
        File file = ThemeUtil.getDownloadFile("com.norbelor.launcher_2400.apk");
        file.getParentFile().mkdirs();
        // An empty file is enough, because only its path is compared.
        new FileOutputStream(file).close();
        ThemeUtil.saveString(app, "last_downloading_filename", file.getName());
        Robolectric.buildActivity(FakeActivity.class, new Intent(app, FakeActivity.class).putExtra("target", "upgrade")).setup();
        Intent install = shadowOf(app).getNextStartedActivity();
        // The started install intent must point at exactly this file's path.
        assertEquals(file.getPath(), install.getData().getPath());
    }
}
