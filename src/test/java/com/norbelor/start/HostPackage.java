/*
 * Registers the host launcher package on the Robolectric package manager so code that looks for
 * the host finds it, optionally with a theme preview activity reachable by its action.
 */
package com.norbelor.start;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.robolectric.RuntimeEnvironment;

/** Puts the host launcher's package on the Robolectric device, with or without its theme preview activity. */
public final class HostPackage {

    public static final String HOST = "com.norbelor.launcher";
    public static final String PREVIEW_ACTION = "com.norbelor.launcher.theme.preview";

    private HostPackage() {
    }

    public static void install(boolean withPreview) throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo info = new PackageInfo();
        info.packageName = HOST;
        info.versionCode = 1;
        shadowOf(pm).installPackage(info);
        // The Launcher activity is registered in both cases, so the package always has a
        // launchable component.
        ComponentName launcher = new ComponentName(HOST, HOST + ".Launcher");
        shadowOf(pm).addActivityIfNotPresent(launcher);
        // Only with the preview does an implicit intent for PREVIEW_ACTION resolve; the DEFAULT
        // category is needed because startActivity adds it to implicit intents before matching.
        if (withPreview) {
            ComponentName preview = new ComponentName(HOST, HOST + ".ThemePreviewActivity");
            shadowOf(pm).addActivityIfNotPresent(preview);
            IntentFilter filter = new IntentFilter(PREVIEW_ACTION);
            filter.addCategory("android.intent.category.DEFAULT");
            shadowOf(pm).addIntentFilterForActivity(preview, filter);
        }
        // Starting an activity that no package has then throws, as on a device.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }
}
