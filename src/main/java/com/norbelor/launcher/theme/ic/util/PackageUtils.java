/*
 * Looks up installed version codes and checks whether an APK file on disk parses as a package,
 * matches an expected package name and, when asked, is newer than the installed version.
 */
package com.norbelor.launcher.theme.ic.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 安装包的相关工具类，用来检测安装包是否可以安装等等
 */
public class PackageUtils {

    /**
     * 返回指定包名的包的版本号，如果找不到返回值小于等于0代表没安装该包
     */
    public static int getVersionCode(Context ctx, String packageName) {
        // 0 stands for not installed, since NameNotFoundException leaves the initial value.
        int version = 0;
        try {
            PackageInfo pi = ctx.getPackageManager().getPackageInfo(
                    packageName, 0);
            version = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return version;
    }

    /**
     * 检测当前文件是否是有效安装包的文件
     *
     * @param ctx         Application上下文
     * @param apkPath     文件地址
     * @param packageName 检测是否和该包名相同，都传
     * @param checkVer    true代表要检测安装包版本大于当前已安装版本，false代表不检测安装包版本
     */
    public static boolean canInstallArchive(Context ctx, String apkPath, String packageName, boolean checkVer) {
        try {
            PackageInfo pi = ctx.getPackageManager().getPackageArchiveInfo(apkPath, 16384);

            // A null expected name, or an archive that reports no name, skips the name check.
            if (pi != null && (packageName == null || pi.packageName == null || pi.packageName.equals(packageName))) {
                if (checkVer) {
                    // 已安装相同或更新的版本
                    int versionCode = getVersionCode(ctx, packageName);
                    // With 5 installed, an archive of 5 gives false and an archive of 6 gives
                    // true; a versionCode of 0 means not installed and passes.
                    if (versionCode > 0 && versionCode >= pi.versionCode) {

                        return false;
                    }
                }
                return true;
            }
        } catch (Throwable e) {
        }
        // An archive that does not parse or does not match, or any Throwable while checking, ends
        // here as false.
        return false;
    }
}
