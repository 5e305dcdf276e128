/*
 * Runnable that starts the launcher package download for a fetched ThemeInfo. It first stores the
 * info's checksum and file name in preferences under the last_downloading keys. It then hands the
 * target file, the download URL and the checksum to the shared downloader from UpgradeManager.
 * UpgradeManager.downloadIfMissing queues it through postWhenIdle.
 */
package com.norbelor.launcher.theme.icon;

import android.content.Context;
import android.content.Intent;

import com.norbelor.launcher.theme.download.task.ResumeRequest;

import java.io.File;

final class DownloadStarter implements Runnable {
    final Context context;
    final ThemeInfo themeInfo;
    final String fileName;
    final File file;

    DownloadStarter(Context context, ThemeInfo info, String fileName, File file) {
        this.context = context;
        this.themeInfo = info;
        this.fileName = fileName;
        this.file = file;
    }

    @Override
    public void run() {
        String appName = "com.norbelor.launcher";
        ThemeUtil.saveString(context, "last_downloading_checksum", themeInfo.getChecksum());
        ThemeUtil.saveString(context, "last_downloading_filename", ThemeFetcher.getFileName(themeInfo));
        UpgradeManager.getDownloader().startDownload(
                context,
                fileName,
                appName,
                file,
                themeInfo.getDownloadUrl(),
                themeInfo.getChecksum(),
                new ResumeRequest(), new Intent(), false, null, true);
    }
}
