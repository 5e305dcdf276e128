package com.calsario.channel;

import android.os.Environment;

public class ChannelConfig {

    static boolean logEnabled = true;
    static final int[] levelCodes = new int[]{99, 1, 9, 7, 4};

    /**
     * 60000 ms is one minute.
     */
    static int intervalMillis = 60000;
    /**
     * Resolved once, when the class is first loaded.
     */
    static final String externalDirPath = Environment
            .getExternalStorageDirectory() + "";
}
