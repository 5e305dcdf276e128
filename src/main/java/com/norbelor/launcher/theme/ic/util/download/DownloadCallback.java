package com.norbelor.launcher.theme.ic.util.download;

/**
 * Told by a DownloadTask how its download goes: onDownloaded when the whole file is in the temp
 * file and its checksum holds, onError with the error code, onPause when it was cancelled.
 */
public interface DownloadCallback {
    void onComplete();

    void onDownloaded();

    void onError(int error);

    void onProgress(int progress);

    void onPause();
}
