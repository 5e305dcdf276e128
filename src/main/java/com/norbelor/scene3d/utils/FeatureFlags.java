/*
 * Fixed answers: isSupported always true, isNotSupported always false.
 */
package com.norbelor.scene3d.utils;

public class FeatureFlags {
    public static boolean isSupported() {
        return true;
    }

    public static boolean isNotSupported() {
        return false;
    }
}
