/*
 * Acts as the Application for plugin code. It answers resource, asset, class loader, app info,
 * package name and content resolver requests with the host's components once setHostComponents has
 * stored them, and with its own otherwise. The components are static and each getter checks its
 * field at call time, so components stored later take effect on the next call.
 */
package com.norbelor.scene3d;

import android.app.Application;
import android.content.ContentResolver;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;

public class PluginApplication extends Application {
    private static PluginApplication instance;

    static AssetManager assetManager;
    static Resources resources;
    static ClassLoader classLoader;
    static ApplicationInfo appInfo;
    static Application hostApplication;

    public static PluginApplication getInstance() {
        // onCreate is what assigns instance, so the manually made object is recorded there;
        // without that call this would return null.
        if (instance == null) {
            // Application.onCreate() 未执行
            new PluginApplication().onCreate();
        }
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;

        // When no host was stored before onCreate, no base context is attached here.
        if (hostApplication != null) {
            // use the host application as the base context
            attachBaseContext(hostApplication);
        }
    }

    public static void setHostComponents(AssetManager am, Resources res,
            ClassLoader cl, ApplicationInfo ai,
            Application host) {
        assetManager = am;
        resources = res;
        classLoader = cl;
        appInfo = ai;
        hostApplication = host;
    }

    @Override
    public Resources getResources() {
        return resources == null ? super.getResources() : resources;
    }

    @Override
    public AssetManager getAssets() {
        return assetManager == null ? super.getAssets() : assetManager;
    }

    @Override
    public ClassLoader getClassLoader() {
        return classLoader == null ? super.getClassLoader() : classLoader;
    }

    @Override
    public ApplicationInfo getApplicationInfo() {
        return appInfo == null ? super.getApplicationInfo() : appInfo;
    }

    @Override
    public String getPackageName() {
        // The package name comes from the stored ApplicationInfo when there is one.
        return appInfo == null ? super.getPackageName() : appInfo.packageName;
    }

    @Override
    public ContentResolver getContentResolver() {
        // Content queries go through the host application's resolver whenever a host is set.
        return hostApplication == null ? super.getContentResolver()
                : hostApplication.getContentResolver();
    }
}
