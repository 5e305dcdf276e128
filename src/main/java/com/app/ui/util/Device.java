package com.app.ui.util;

import android.os.Build;

import java.util.Locale;

/**
 * Device checks for the touch code.
 */
public class Device {

    /**
     * True on NVIDIA Tegra (2/3/4) hardware, told by the hardware or board name.
     */
    public static boolean isTegra234Device() {
        String hardware = Build.HARDWARE == null ? "" : Build.HARDWARE.toLowerCase(Locale.US);
        String board = Build.BOARD == null ? "" : Build.BOARD.toLowerCase(Locale.US);
        return hardware.contains("tegra") || board.contains("tegra");
    }
}
