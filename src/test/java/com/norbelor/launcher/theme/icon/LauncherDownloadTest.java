/*
 * Presses apply in the gallery's theme page while the launcher is absent, and follows the launcher
 * fetch. Info JSON at /launcher.json gives version 2400, a download URL and a CRC32 checksum, and
 * a 40000-byte APK is served at /launcher.apk. The tests cover resuming from a partial temp file
 * with a Range request, installing a bundled asset with no server traffic, the checksum and
 * connection error toasts, the no-network dialog, and another theme's fresh download holding this
 * one back. nextInstall drains started intents until it meets one of the package-archive type.
 */
package com.norbelor.launcher.theme.icon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.norbelor.launcher.component.themes.theme.page.MainActivity;
import com.norbelor.launcher.server.ThemeServerStub;
import com.norbelor.launcher.theme.res.R;
import com.norbelor.start.Gallery;
import com.norbelor.start.ShadowSdkSandboxActivityAuthority;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.zip.CRC32;

/** Apply in the gallery while the launcher is absent: the launcher is fetched from the server and installed. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSdkSandboxActivityAuthority.class)
public class LauncherDownloadTest {
    private final byte[] apk = new byte[40000];
    private ThemeServerStub server;
    private Application app;
    private ThemesActivity themes;

    @Before
    public void setUp() throws Exception {
        // The bytes vary along the array, so a chunk written twice or at the wrong offset in the
        // resumed file makes the byte comparison fail.
        for (int i = 0; i < apk.length; i++) apk[i] = (byte) (i * 31 + 7);
        server = new ThemeServerStub();
        server.put("/launcher.apk", apk);
        app = RuntimeEnvironment.getApplication();
        // The upgrade check of the app's start must be over before a server is set.
        waitFor(() -> !UpgradeManager.upgradeRunning && !UpgradeManager.strategyRunning);
        UpgradeManager.strategy = null;
        // commit stores the info URL synchronously before any test presses apply.
        app.getSharedPreferences(ServerSettings.PREFS, 0).edit().putString(ServerSettings.LAUNCHER_INFO_URL, server.url("/launcher.json")).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void serveInfo(String downUrl, String checksum) {
        server.put("/launcher.json", ("{\"versionNumber\": 2400, \"versionName\": \"2.4\", \"downUrl\": \"" + downUrl
                + "\", \"checksum\": \"" + checksum + "\", \"downType\": \"app\"}").getBytes());
    }

    private String crc(byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data);
        // getValue gives the CRC as an unsigned 32-bit value in a long, written here in decimal as
        // the checksum field carries it.
        return String.valueOf(crc.getValue());
    }

    private void startAndApply() throws Exception {
        MainActivity main = Gallery.start();
        themes = (ThemesActivity) main.getLocalActivityManager().getActivity("theme");
        themes.findViewById(R.id.theme_apply_single).performClick();
    }

    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 25 ms, about five seconds, stopping as soon as the condition
        // holds.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private Intent nextInstall() {
        Intent intent;
        // Intents that are not installs are consumed and skipped; null means the queue ran out
        // without an APK install.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if ("application/vnd.android.package-archive".equals(intent.getType())) return intent;
        }
        return null;
    }

    @Test
    public void downloadResumesChecksAndInstalls() throws Exception {
        serveInfo(server.url("/launcher.apk"), crc(apk));
        // The file name joins the launcher package to the versionNumber 2400 that serveInfo
        // serves.
        File file = ThemeUtil.getDownloadFile(ThemeFetcher.LAUNCHER_PACKAGE + "_2400.apk");
        File temp = ThemeDownloadManager.getTempFile(file);
        temp.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(temp)) {
            // The temp file starts with the first 10000 bytes, so the download should ask only for
            // the rest and append it to give the whole APK.
            out.write(apk, 0, 10000);
        }
        startAndApply();
        Intent[] install = new Intent[1];
        waitFor(() -> (install[0] = nextInstall()) != null);
        assertEquals(file.getPath(), install[0].getData().getPath());
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        // The Range header must be exactly "bytes=10000-", the open-ended request from the temp
        // file's length.
        assertTrue(server.requests().stream().anyMatch(r -> r.path.startsWith("/launcher.apk") && "bytes=10000-".equals(r.range)));
    }

    @Test
    public void bundledLauncherIsInstalledWithoutDownload() throws Exception {
        serveInfo(server.url("/launcher.apk"), crc(apk));
        File bundle = File.createTempFile("bundle", ".apk");
        // The zip, which is an APK's format, carries the launcher bytes as an asset entry that
        // addAssetPath below makes visible to the gallery.
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(new FileOutputStream(bundle))) {
            zip.putNextEntry(new java.util.zip.ZipEntry("assets/attachment/launcher.mp3"));
            zip.write(apk);
            zip.closeEntry();
        }
        MainActivity main = Gallery.start();
        themes = (ThemesActivity) main.getLocalActivityManager().getActivity("theme");
        // The theme APK of this test carries the launcher: its asset joins the gallery's assets.
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(themes.getAssets(), "addAssetPath",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(String.class, bundle.getPath()));
        themes.findViewById(R.id.theme_apply_single).performClick();
        Intent install = nextInstall();
        assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        // No request at all, not even for launcher.json, shows that the bundled copy is used on
        // its own.
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void wrongChecksumShowsValidationErrorAndInstallsNothing() throws Exception {
        // A checksum other than crc(apk) makes the downloaded file fail validation.
        serveInfo(server.url("/launcher.apk"), "12345");
        startAndApply();
        String expected = app.getString(R.string.download_error_validatefile);
        waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
        assertNull(nextInstall());
    }

    @Test
    public void failedConnectionShowsConnectionError() throws Exception {
        // Nothing is expected to listen on port 1 of the loopback address, so the download's
        // connection fails.
        serveInfo("http://127.0.0.1:1/launcher.apk", crc(apk));
        startAndApply();
        String expected = app.getString(R.string.download_error_connection);
        waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
        assertNull(nextInstall());
    }

    @Test
    public void noNetworkSaysSo() throws Exception {
        serveInfo(server.url("/launcher.apk"), crc(apk));
        // A null active network is how the no-network case is set up; the dialog appears and the
        // server sees no request.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        startAndApply();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.download_checking_connection_failed), shadowOf(dialog).getMessage().toString());
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void anotherThemesFreshDownloadKeepsThisOneFromStarting() throws Exception {
        serveInfo(server.url("/launcher.apk"), crc(apk));
        PackageInfo other = new PackageInfo();
        other.packageName = "com.norbelor.theme.other";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        // The other theme needs a real data directory for the preferences written through its
        // package context below.
        other.applicationInfo.dataDir = Files.createTempDirectory("other-theme").toString();
        shadowOf(app.getPackageManager()).installPackage(other);
        ComponentName gallery = new ComponentName(other.packageName, "com.norbelor.launcher.theme.icon.ThemesActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(gallery);
        // The intent filter makes the other package discoverable by the theme action that this
        // theme's gallery answers to.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(gallery, new IntentFilter("com.norbelor.launcher.theme.apk_action"));
        MainActivity main = Gallery.start();
        themes = (ThemesActivity) main.getLocalActivityManager().getActivity("theme");
        // the heartbeat is fresh when apply is pressed
        app.createPackageContext(other.packageName, 0).getSharedPreferences("launcher_theme_com_norbelor_theme_other_preferences", 0).edit()
                .putBoolean("isDownloading", true).putLong("last_downloading_timestamp", System.currentTimeMillis()).commit();
        themes.findViewById(R.id.theme_apply_single).performClick();
        // Sleeping and then idling gives any background start the time to run; the assertions
        // below show that none ran.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // This theme's own isDownloading flag stays false, and no request reached the server.
        assertFalse(ThemeUtil.getBooleanPref(themes, "isDownloading", false));
        assertTrue(server.requests().isEmpty());
    }
}
