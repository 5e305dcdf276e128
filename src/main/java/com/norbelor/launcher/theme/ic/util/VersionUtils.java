/*
 * Checks whether the device runs API level 14, Ice Cream Sandwich, or later.
 */
package com.norbelor.launcher.theme.ic.util;

import android.os.Build;

/**
 * 安卓版本帮助
 */
public class VersionUtils {
    /**
     * 判断是安卓4.0及之后版本
     */
    public static boolean isIcsOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }
}
