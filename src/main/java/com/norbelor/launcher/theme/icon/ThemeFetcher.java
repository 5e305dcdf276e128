package com.norbelor.launcher.theme.icon;

import android.content.Context;

import com.norbelor.launcher.theme.download.task.DownloadCallback;
import com.norbelor.launcher.theme.download.task.DownloadTask;
import com.norbelor.launcher.theme.download.task.ResumeRequest;
import com.norbelor.launcher.theme.ic.util.NetworkUtils;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * The launcher's download: its info from the launcher info server (setting
 * ServerSettings.LAUNCHER_INFO_URL) and the APK itself, into the theme folder under a name made of
 * its version.
 */
public class ThemeFetcher {
    static final String LAUNCHER_PACKAGE = "com.norbelor.launcher";

    /**
     * The launcher's current version, address and checksum; null without a server or on any error.
     */
    public static ThemeInfo fetch(Context context) throws Exception {
        String url = ServerSettings.get(context, ServerSettings.LAUNCHER_INFO_URL);
        if (url == null) {
            return null;
        }
        HttpURLConnection connection = (HttpURLConnection) NetworkUtils.openUrlConnection(context, url);
        InputStream in = null;
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            in = connection.getInputStream();
            return ThemeInfo.parse(context, LAUNCHER_PACKAGE, in);
        } finally {
            StreamUtils.closeQuietly(in);
            connection.disconnect();
        }
    }

    public static ThemeInfo fetchInfo(ThemesActivity activity) throws Exception {
        return fetch(activity.getApplicationContext());
    }

    /**
     * Downloads the APK into a temp file (continuing a partial one), checks its checksum, moves it
     * into place and hands it to the callback to install.
     */
    public static void fetch(ThemesActivity activity, ThemeInfo info, DownloadCallback callback) {
        File file = getFile(info);
        DownloadTask task = new DownloadTask(activity, getFileName(info), ThemeDownloadManager.getTempFile(file),
                info.getDownloadUrl(), info.getChecksum(), new ResumeRequest(), new FetchCallback(file, callback));
        task.setPriority(true);
        task.start();
    }

    public static String getFileName(ThemeInfo info) {
        return LAUNCHER_PACKAGE + "_" + info.getVersionNumber() + ".apk";
    }

    public static File getFile(ThemeInfo info) {
        return ThemeUtil.getDownloadFile(getFileName(info));
    }

    public static String getFilePath(ThemeInfo info) {
        return getFile(info).getPath();
    }

    /**
     * Turns the task's outcome into the gallery's callback: a finished temp file becomes the APK.
     */
    static class FetchCallback implements com.norbelor.launcher.theme.ic.util.download.DownloadCallback {
        final File file;
        final DownloadCallback callback;

        FetchCallback(File file, DownloadCallback callback) {
            this.file = file;
            this.callback = callback;
        }

        @Override
        public void onComplete() {
        }

        @Override
        public void onDownloaded() {
            try {
                FileUtils.delete(file);
                FileUtils.move(ThemeDownloadManager.getTempFile(file), file);
            } catch (Exception e) {
                callback.onError(5);
                return;
            }
            callback.onDownloadComplete();
            callback.onReadyToInstall();
        }

        @Override
        public void onError(int error) {
            callback.onError(error);
        }

        @Override
        public void onProgress(int progress) {
        }

        @Override
        public void onPause() {
        }
    }
}
