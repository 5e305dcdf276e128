// Stand-in for the host launcher's dialog helper the scene imports as com.norbelor.scene3d.ui.text.FolderDialog
// (host-side code, not available here): opens the host's theme/wallpaper store and confirms an app uninstall.
package com.norbelor.scene3d.ui.text;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.norbelor.launcher.themes.plugin.PluginTransfer;
import com.norbelor.scene3d.AppInfo;

public class FolderDialog {

    /** Opens the host's store: tab 0 = themes, 1 = wallpapers and themes. */
    public static void show(Activity activity, int tab) {
        Intent intent = new Intent("com.norbelor.launcher.action.THEME_STORE");
        intent.setPackage(activity.getPackageName());
        intent.putExtra("tab", tab);
        PluginTransfer.ActionUtils_startActivitySafely(activity, intent);
    }

    /** Opens the wallpaper picker. */
    public static void open(Context context) {
        Intent intent = new Intent(Intent.ACTION_SET_WALLPAPER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (android.content.ActivityNotFoundException e) {
            // no wallpaper picker on this device
        }
    }

    /**
     * Asks to uninstall the app; on yes starts the system uninstaller for result requestCode and
     * runs onRemoved (the scene drops the item).
     */
    public static void show(final Activity activity, final AppInfo appInfo, final int requestCode, final Runnable onRemoved) {
        new AlertDialog.Builder(activity)
                .setTitle(appInfo.title)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String pkg = appInfo.intent != null && appInfo.intent.getComponent() != null
                                ? appInfo.intent.getComponent().getPackageName() : null;
                        if (pkg != null && PluginTransfer.ActionUtils_startActivityForResultSafely(activity,
                                new Intent(Intent.ACTION_DELETE, Uri.fromParts("package", pkg, null)), requestCode)
                                && onRemoved != null) {
                            onRemoved.run();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
