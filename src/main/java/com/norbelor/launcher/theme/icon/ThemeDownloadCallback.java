/*
 * Download callback for a theme or launcher file started from ThemesActivity. Each outcome first
 * sends message 5, which stops the timestamp heartbeat in ThemesHandler. It then clears
 * launcherInfo and updates the activity's loading state, the saved progress and any user feedback.
 */
package com.norbelor.launcher.theme.icon;

import com.norbelor.launcher.theme.ic.util.ToastUtils;
import android.content.Context;

import com.norbelor.launcher.theme.download.task.DownloadCallback;
import com.norbelor.launcher.theme.res.R;

class ThemeDownloadCallback
        implements DownloadCallback
{
    final ThemesActivity activity;
    final ThemeInfo info;
    final Context context;

    ThemeDownloadCallback(ThemesActivity activity, ThemeInfo info, Context context)
    {
        this.activity = activity;
        this.info = info;
        this.context = context;
    }

    @Override
    public void onDownloadComplete()
    {
        activity.handler.sendEmptyMessage(5);
        // Checksum and file name are saved on the activity so the finished file can be matched
        // later.
        ThemeUtil.saveString(activity, "last_downloading_checksum", info.getChecksum());
        ThemeUtil.saveString(activity, "last_downloading_filename", ThemeFetcher.getFileName(info));
        activity.launcherInfo = null;
        activity.setDownloading(true);
    }

    @Override
    public void onReadyToInstall()
    {
        activity.handler.sendEmptyMessage(5);
        activity.handler.sendEmptyMessage(6);
        activity.launcherInfo = null;
        activity.setApplyLoading(false);
        activity.applyButton.setText(R.string.theme_apply);
        // Opens the finished file at the path ThemeFetcher derives from the same info.
        ThemeUtil.openFile(activity, ThemeFetcher.getFilePath(info));
    }

    @Override
    public void onError(int error)
    {
        int message;
        activity.handler.sendEmptyMessage(5);
        activity.launcherInfo = null;
        activity.setApplyLoading(false);
        // Error codes map to messages. Codes 2 and 3 mean connection; 1 and 5 mean saving; 7 means
        // validation. Any other code, such as 4, shows the generic download_error.
        switch(error)
        {
        default:
            message = R.string.download_error;
            break;
        case 2:
        case 3:
            message = R.string.download_error_connection;
            break;
        case 1:
        case 5:
        	 message = R.string.download_error_savefile;
            break;
        case 7:
            message = R.string.download_error_validatefile;
            break;
        }
        ToastUtils.showToast(context, message);
    }
}
