/*
 * An Activity that runs either as a normal framework activity or as a guest inside another
 * activity once attach has been called. The hostActivity field is the only switch: null keeps each
 * override on its superclass path. Non-null makes getters return the values stored by attach, and
 * view and launch calls go through the host. Attach must therefore come before any resource, asset
 * or class-loader lookup that should see the plugin's values.
 */
package com.norbelor.scene3d.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

/**
 * Once attached to a host activity, resources and class loading come from the attached values,
 * content views and activity starts go to the host, and lifecycle callbacks are skipped.
 */
public class PluginActivity extends Activity {
    /**
     * Null until attach is called; every override here tests it, so setting it changes all of them
     * at once.
     */
    public Activity hostActivity;
    private AssetManager assets;
    public PackageInfo packageInfo;
    private ClassLoader classLoader;
    private Resources hostResources;

    /**
     * Passing a null activity leaves the instance in framework mode, and the other stored values
     * are then never read.
     */
    protected void attach(Activity activity, AssetManager assets, ClassLoader classLoader, PackageInfo packageInfo, Resources hostResources) {
        hostActivity = activity;
        this.assets = assets;
        this.classLoader = classLoader;
        this.packageInfo = packageInfo;
        this.hostResources = hostResources;
    }

    @Override
    public Resources getResources() {
        return hostActivity == null ? super.getResources() : hostResources;
    }

    @Override
    public ApplicationInfo getApplicationInfo() {
        // packageInfo must be non-null once attached, or this dereference throws.
        return hostActivity == null ? super.getApplicationInfo() : packageInfo.applicationInfo;
    }

    @Override
    public AssetManager getAssets() {
        return hostActivity == null ? super.getAssets() : assets;
    }

    @Override
    public ClassLoader getClassLoader() {
        return hostActivity == null ? super.getClassLoader() : classLoader;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // When attached, nothing runs here, not even super, so the host's own onCreate is the only
        // creation step.
        if (hostActivity == null) {
            super.onCreate(savedInstanceState);
            return;
        }
    }

    @Override
    public void setContentView(View view) {
        if (hostActivity == null) {
            super.setContentView(view);
        } else {
            // Views are placed in the host's window, not in this activity's.
            hostActivity.setContentView(view);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        if (hostActivity != null) {
            // In attached mode only the View overloads of setContentView work.
            throw new IllegalArgumentException("not support");
        }
        super.setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (hostActivity == null) {
            super.setContentView(view, params);
        } else {
            hostActivity.setContentView(view, params);
        }
    }

    @Override
    protected void onStart() {
        if (hostActivity == null) {
            super.onStart();
            return;
        }
    }

    @Override
    protected void onRestart() {
        if (hostActivity == null) {
            super.onRestart();
            return;
        }
    }

    @Override
    protected void onResume() {
        if (hostActivity == null) {
            super.onResume();
            return;
        }
    }

    @Override
    protected void onPause() {
        if (hostActivity == null) {
            super.onPause();
            return;
        }
    }

    @Override
    protected void onStop() {
        if (hostActivity == null) {
            super.onStop();
            return;
        }
    }

    @Override
    protected void onDestroy() {
        if (hostActivity == null) {
            super.onDestroy();
            return;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (hostActivity == null) {
            super.onNewIntent(intent);
            return;
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if (hostActivity == null) {
            super.startActivityForResult(intent, requestCode);
        } else {
            // Forwarding makes the host the caller, so the result is delivered to the host's
            // onActivityResult.
            hostActivity.startActivityForResult(intent, requestCode);
        }
    }
}
