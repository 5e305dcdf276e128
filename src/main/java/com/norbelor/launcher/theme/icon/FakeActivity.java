package com.norbelor.launcher.theme.icon;

import android.app.Activity;
import android.os.Bundle;

import java.io.File;

/**
 * Opened by the theme's notifications. Extra "target": "install" installs the launcher shipped with
 * the theme, or opens its market page; "upgrade" installs the downloaded launcher APK. Nothing is
 * shown; it finishes at once.
 */
public class FakeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeNotifier.cancelNotification(this);
        String target = getIntent().getStringExtra("target");
        if ("upgrade".equals(target)) {
            File file = ThemeUtil.getDownloadFile(ThemeUtil.getStringPref(this, "last_downloading_filename", "-1"));
            if (file.exists()) {
                ThemeUtil.installApk(this, file);
            }
        } else if ("install".equals(target)) {
            if (ThemeUtil.hasAsset(this, "attachment/launcher.mp3")) {
                ThemeUtil.installAsset(this, "attachment/launcher.mp3");
            } else {
                ThemeUtil.openMarket(this, ThemeFetcher.LAUNCHER_PACKAGE);
            }
        }
        finish();
    }
}
