/*
 * Asks the host to build a shortcut from an Intent and a screen position. It then turns the
 * returned map into an AppInfo by the same rules LauncherPluginCallback uses, so the map must
 * carry the base keys and a system flag.
 */
package com.norbelor.scene3d;

import android.content.Context;
import android.content.Intent;

import com.norbelor.launcher.themes.plugin.PluginTransfer;

import java.util.Map;

/**
 * 快捷图标创建工厂类
 */
public class ShortcutFactory {
    public static AppInfo createAppInfo(Context context, Intent data, int screen, int cellX, int cellY,
            boolean allowBlankLabel, boolean allowConvert, boolean isCreateShortcut) {
        Map map = PluginTransfer.createShortcut(context, data, screen, cellX, cellY, allowBlankLabel, allowConvert, isCreateShortcut);
        return LauncherPluginCallback.convertAppInfo(map);
    }
}
