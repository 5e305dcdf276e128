// Stand-in for the host launcher's plug-in API com.norbelor.launcher.themes.plugin.IPluginService
// (host program, not available here): the commands the host sends to a registered 3D scene plug-in.
package com.norbelor.launcher.themes.plugin;

import android.content.Intent;
import android.graphics.Bitmap;

public interface IPluginService {

    interface OnCaptureCallback {
        void onCaptureScreen(Bitmap bitmap);
    }

    /** Releases the scene's icons and caches; the host calls it before destroying the plug-in. */
    void resume();

    void captureScreen(boolean screenShot, OnCaptureCallback callback);

    boolean isWorkspaceVisible();

    boolean showMenu(boolean animate);

    void openHideAppView();

    void hideCurrentScreen();

    void showScreen(boolean animate, int pauseRendering);

    void restoreCurrentScreen();

    void onNotificationChanged(Object tag, Object icon);

    void snapToItem(long id);

    boolean sendDesktop(long id, Intent intent);

    boolean isShowWallpaperGuide();

    void onWallpaperChanged(boolean color, Bitmap bitmap);

    Bitmap getWallpaperBitmap();

    boolean hasWallpaper();

    int getCurrentScreenIndex();

    void onScreenOn();

    void onScreenOff();

    boolean handleActivityResult(int requestCode, int resultCode, Intent data);
}
