/*
 * Serves three files from a local ThemeServerStub: a launcher info JSON (version 2400, with the
 * CRC32 of the APK bytes as checksum), the APK itself, and a strategy JSON. The ServerSettings
 * preference URLs point at them. UpgradeManager keeps its strategy, downloader and running flags
 * in statics that outlive a test. So setUp first waits for any check still running, then clears
 * the strategy, the downloader and the last-check time. The tests trigger checks through
 * App.onCreate and checkUpgrade, then read the result from the stub's request log, the downloaded
 * file and notification 1001.
 */
package com.norbelor.launcher.theme.icon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.norbelor.launcher.component.themes.theme.page.MainActivity;
import com.norbelor.launcher.external.GlobalThemeProvider;
import com.norbelor.launcher.server.ThemeServerStub;
import com.norbelor.launcher.theme.ic.util.SharedPrefs;
import com.norbelor.launcher.theme.res.R;
import com.norbelor.start.Gallery;
import com.norbelor.start.HostPackage;
import com.norbelor.start.ShadowSdkSandboxActivityAuthority;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.zip.CRC32;

/** The launcher upgrade check of the app's start, with the installed launcher (version 1) older than the server's (2400). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSdkSandboxActivityAuthority.class)
public class UpgradeCheckTest {
    /**
     * These are the bytes the stub serves as the APK and that must appear on disk byte for byte;
     * their CRC32 goes into the info JSON as its checksum.
     */
    private final byte[] apk = "launcher 2400".getBytes();
    private ThemeServerStub server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The check of this test's app start (with the last test's strategy) ends before a server is set.
        waitFor(() -> !UpgradeManager.strategyRunning && !UpgradeManager.upgradeRunning);
        server = new ThemeServerStub();
        CRC32 crc = new CRC32();
        crc.update(apk);
        server.put("/launcher.apk", apk);
        server.put("/launcher.json", ("{\"versionNumber\": 2400, \"versionName\": \"2.4\", \"downUrl\": \"" + server.url("/launcher.apk")
                + "\", \"checksum\": \"" + crc.getValue() + "\"}").getBytes());
        // The ecm of 2300 is what the first test reads back as everyClickMinVersion.
        server.put("/strategy.json", "{\"ocm\": -1, \"ecm\": 2300, \"fd\": {\"whiteList\": \"\", \"blackList\": \"\"}}".getBytes());
        app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so both URLs are stored before any onCreate below reads
        // them.
        app.getSharedPreferences(ServerSettings.PREFS, 0).edit()
                .putString(ServerSettings.LAUNCHER_INFO_URL, server.url("/launcher.json"))
                .putString(ServerSettings.STRATEGY_URL, server.url("/strategy.json")).commit();
        // Puts the host launcher on the device, at a version older than the server's 2400.
        HostPackage.install(false);
        // Statics outlive a test: the app start of this test may have checked with the last test's strategy.
        UpgradeManager.strategy = null;
        ReflectionHelpers.setStaticField(UpgradeManager.class, "downloader", null);
        // A last-check time of 0 makes the next check due at once.
        SharedPrefs.setPrefLong(app, "pref_cs", "pref_last_check_upgrade_time", 0L);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 400 × 25 ms, about ten seconds; on timeout it returns quietly, so callers
        // still check their condition afterwards.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            // Robolectric runs idle handlers (postWhenIdle) only after a message, as a live main looper gets them.
            new Handler(Looper.getMainLooper()).post(() -> { });
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private long asked(String path) {
        // Matches by path prefix, so requests that carry a query string still count.
        return server.requests().stream().filter(r -> r.path.startsWith(path)).count();
    }

    @Test
    public void startsFetchStrategyThenDownloadTheUpgradeAndOfferIt() throws Exception {
        // The first start is waited on until the strategy is set; the second start then runs with
        // the strategy in place and is expected to download the 2400 APK.
        app.onCreate();
        waitFor(() -> UpgradeManager.strategy != null);
        assertEquals(2300, UpgradeManager.strategy.everyClickMinVersion);

        app.onCreate();
        // Info parsed from only the version number 2400 gives the path the download must write to,
        // so the wait can watch that file directly.
        File file = ThemeFetcher.getFile(ThemeInfo.parse(app, ThemeFetcher.LAUNCHER_PACKAGE, new java.io.ByteArrayInputStream(
                ("{\"versionNumber\": 2400}").getBytes())));
        waitFor(file::exists);
        // On failure, the message lists the requested paths, the app component's pending queue and
        // the downloader's tasks, to show where the chain stopped.
        assertTrue("asked " + server.requests().stream().map(r -> r.path).collect(java.util.stream.Collectors.toList())
                + ", queued " + ((App) app).getAppComponent().pending + ", downloading " + UpgradeManager.getDownloader().tasks, file.exists());
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        // Both starts together fetched the strategy only once.
        assertEquals(1, asked("/strategy.json"));

        // Within the hour no new check, and within 24 hours the strategy is not fetched again.
        app.onCreate();
        // A fixed pause, not a poll, because the point is that no further request arrives.
        Thread.sleep(200);
        assertEquals(1, asked("/launcher.json"));
        assertEquals(1, asked("/strategy.json"));

        // An hour later the upgrade, already downloaded, is offered (the check App.onCreate runs).
        shadowOf(Looper.getMainLooper()).idle();
        // Waits until the reminder thread and any running check have ended, so neither races the
        // forced check below.
        waitFor(() -> NotificationStartReceiver.runningThread == null && !UpgradeManager.upgradeRunning);
        // Zeroing the last-check time lets checkUpgrade run now, as if the hour had passed.
        SharedPrefs.setPrefLong(app, "pref_cs", "pref_last_check_upgrade_time", 0L);
        UpgradeManager.checkUpgrade(app);
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // The expected title is upgrade_noti_title formatted with the launcher package name.
        String title = app.getString(R.string.upgrade_noti_title, ThemeFetcher.LAUNCHER_PACKAGE);
        waitFor(() -> shadowOf(nm).getNotification(1001) != null
                && title.equals(shadowOf(shadowOf(nm).getNotification(1001)).getContentTitle().toString()));
        assertEquals(title, shadowOf(shadowOf(nm).getNotification(1001)).getContentTitle().toString());
        // Offering the upgrade used the stored strategy, so there is still only one strategy
        // fetch.
        assertEquals(1, asked("/strategy.json"));

        // The reminder of the next start leaves the upgrade notice in place.
        new NotificationStartReceiver().showNotification(app);
        // The same title is still in slot 1001, so the reminder did not replace the upgrade
        // notice.
        assertEquals(title, shadowOf(shadowOf(nm).getNotification(1001)).getContentTitle().toString());
    }

    @Test
    public void installedLauncherNewerThanTheServersIsNotUpgraded() throws Exception {
        // Reinstalls the host package with versionCode 3500, above the server's 2400.
        PackageInfo newer = app.getPackageManager().getPackageInfo(HostPackage.HOST, 0);
        newer.versionCode = 3500;
        shadowOf(app.getPackageManager()).installPackage(newer);
        // The server's older APK is even on disk: still nothing is offered.
        File file = ThemeFetcher.getFile(ThemeInfo.parse(app, ThemeFetcher.LAUNCHER_PACKAGE, new java.io.ByteArrayInputStream(
                ("{\"versionNumber\": 2400}").getBytes())));
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), apk);
        app.onCreate();
        waitFor(() -> UpgradeManager.strategy != null && !UpgradeManager.strategyRunning);
        UpgradeManager.checkUpgrade(app);
        // Waits for exactly one info request and for the check to end, so the missing notification
        // is read only after the check decided.
        waitFor(() -> asked("/launcher.json") == 1 && !UpgradeManager.upgradeRunning);
        assertEquals(1, asked("/launcher.json"));
        assertEquals(null, shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1001));
        // Deletes the APK written above so it does not carry into later tests.
        file.delete();
    }

    @Test
    public void applyWithNetworkAndOlderLauncherShowsTheUpgradeDialog() throws Exception {
        app.onCreate();
        // The strategy must be set before the gallery starts and apply is pressed.
        waitFor(() -> UpgradeManager.strategy != null);
        GlobalThemeProvider host = Robolectric.setupContentProvider(GlobalThemeProvider.class, GlobalThemeProvider.AUTHORITY);
        host.setGlobalThemeSupported(true);
        MainActivity main = Gallery.start();
        ThemesActivity themes = (ThemesActivity) main.getLocalActivityManager().getActivity("theme");
        themes.findViewById(R.id.theme_apply_single).performClick();
        // The decision follows server replies, so the wait is on ThemesActivity's
        // upgradeDialogShown flag instead of on the dialog itself.
        waitFor(() -> themes.upgradeDialogShown);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The ok button reads global_upgrade, and the provider was given no theme.
        assertEquals(app.getString(R.string.global_upgrade), ((TextView) dialog.findViewById(R.id.ok)).getText().toString());
        assertEquals(null, host.getGlobalTheme());
    }
}
