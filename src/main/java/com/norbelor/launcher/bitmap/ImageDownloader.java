package com.norbelor.launcher.bitmap;

import android.content.Context;

import com.norbelor.launcher.theme.ic.util.Downloader;
import com.norbelor.launcher.theme.icon.FileUtils;

import java.io.File;

/**
 * Downloads into a temporary file and renames it to the cache file only when complete, so a broken
 * download never leaves a cache file behind.
 */
class ImageDownloader {

    boolean download(Context context, String url, File tempFile, File file, int retryCount) {
        Downloader downloader = new Downloader(context);
        for (int i = 0; i < Math.max(1, retryCount); i++) {
            FileUtils.delete(tempFile);
            if (downloader.download(url, null, tempFile)) {
                try {
                    FileUtils.delete(file);
                    FileUtils.move(tempFile, file);
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }
        }
        FileUtils.delete(tempFile);
        return false;
    }
}
