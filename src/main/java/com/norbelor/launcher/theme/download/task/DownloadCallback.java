package com.norbelor.launcher.theme.download.task;

/**
 * Told how the launcher download started from the gallery ends: the file is complete, then ready to
 * install, or an error code (1 and 5 saving, 2 and 3 connection, 7 a damaged file).
 */
public interface DownloadCallback {
    void onDownloadComplete();

    void onReadyToInstall();

    void onError(int error);
}
