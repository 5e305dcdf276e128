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
     * Address of the channel server (ChannelApi), e.g. "http://127.0.0.1:8080"; none by default,
     * so nothing leaves the device. Read from the system property channel.server.url.
     */
    static String serverUrl = System.getProperty("channel.server.url");
    /**
     * Resolved once, when the class is first loaded.
     */
    static final String externalDirPath = Environment
            .getExternalStorageDirectory() + "";
}
