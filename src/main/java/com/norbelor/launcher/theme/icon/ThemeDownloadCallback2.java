/*
 * Handles download events for one package on behalf of a ThemeDownloadManager. Each event is
 * passed to the owner's listener, when one is set, keyed by the package name. The three terminal
 * events (finished, error and pause) remove the package from owner.tasks and then call
 * owner.runNext. The next queued download therefore starts only after this one ends.
 */
package com.norbelor.launcher.theme.icon;

import android.content.Context;
import android.text.TextUtils;

import com.norbelor.launcher.theme.ic.util.PackageUtils;
import com.norbelor.launcher.theme.ic.util.download.DownloadCallback;

import java.io.File;
import java.io.IOException;

class ThemeDownloadCallback2 implements DownloadCallback {
    private final File file;
    private final String packageName;
    private final String fileName;
    private Context context;
    private final boolean forcePriority;
    final ThemeDownloadManager owner;

    public ThemeDownloadCallback2(ThemeDownloadManager owner, Context context, String packageName, String fileName, File file, boolean forcePriority, Object execution) {
        this.owner = owner;
        this.context = context;
        this.packageName = packageName;
        this.fileName = fileName;
        this.file = file;
        this.forcePriority = forcePriority;
    }

    public void notifyStarted() {
        if(owner.listener != null) {
            owner.listener.onStart(packageName);
        }
    }
    @Override
    public void onComplete() {
        if (owner.listener != null) {
            owner.listener.onComplete(packageName);
        }
    }
    @Override
    public void onDownloaded() {
        boolean downloaded = true;
        // The finished data sits in the temp file for this target. It replaces any existing target
        // here, and a failed delete or move reports error 5 and skips the install.
        File temp = ThemeDownloadManager.getTempFile(file);
        try {
            if (file.exists()) FileUtils.delete(file);
            FileUtils.move(temp, file);
        } catch (IOException e) {
            downloaded = false;
            if(owner.listener != null) {
                owner.listener.onError(packageName, 5);
            }
        }
        owner.tasks.remove(packageName);
        // onInstalled fires once the file is in place, before the installability check.
        if(downloaded) {
            if(!TextUtils.isEmpty(packageName)) {
                StatisticsUtil.isAllowed("K0", packageName);
            }
            if(owner.listener != null) {
                owner.listener.onInstalled(packageName);
            }
            // Without forcePriority, the file is installed when PackageUtils accepts it as an
            // archive for packageName, and is otherwise deleted with error 7. With forcePriority,
            // the file is only moved into place.
            if(!forcePriority) {
                boolean installed = PackageUtils.canInstallArchive(context, file.getAbsolutePath(), packageName, false);
                if(installed) {
                    ThemeUtil.installApk(context, file);
                    if(owner.listener != null) {
                        owner.listener.onComplete(packageName);
                        }
                    }
                else {
                    FileUtils.delete(file);
                    if(owner.listener != null) {
                        owner.listener.onError(packageName, 7);
                    }
                }
            }
        }
        // runNext runs after success and failure alike.
        owner.runNext();
    }
    @Override
    public void onError(int error) {
        owner.tasks.remove(packageName);
        if(owner.listener != null) {
            owner.listener.onError(packageName, error);
        }
        owner.runNext();
    }
    @Override
    public void onProgress(int progress) {
        if(owner.listener != null) {
            owner.listener.onProgress(packageName, progress);
        }
    }
    @Override
    public void onPause() {
        owner.tasks.remove(packageName);
        // A paused download discards its partial temp file before notifying the listener.
        FileUtils.delete(ThemeDownloadManager.getTempFile(file));
        if(owner.listener != null) {
            owner.listener.onPause(packageName);
        }
        owner.runNext();
    }
}
