/*
 * Checks a downloaded file against an expected checksum string, using FileUtils.checksum.
 */
package com.norbelor.launcher.theme.icon;

import android.util.Log;

import java.io.File;
import java.io.IOException;

public class DownloadUtils {
    /**
     * A null expected value passes; otherwise the file's value must match in decimal or, ignoring
     * case, in hex, so a file checksum of 255 matches "255", "ff" or "FF".
     */
    public static boolean verifyChecksum(File file, String checksum) {
        boolean ok = true;
        if(checksum != null) {
            Long fileChecksum = computeChecksum(file);
            ok = fileChecksum != null && (checksum.equals(fileChecksum.toString()) || Long.toHexString(fileChecksum).equalsIgnoreCase(checksum));
        }
        return ok;
    }
    /**
     * Returns null when FileUtils.checksum throws IOException, which makes verifyChecksum fail.
     */
    public static Long computeChecksum(File file) {
        Long checksum;
        try {
            checksum = FileUtils.checksum(file);
        }
        catch (IOException e) {
            Log.e("Launcher.DownloadUtils", "checksumError", e);
            checksum = null;
        }
        return checksum;
    }
}
