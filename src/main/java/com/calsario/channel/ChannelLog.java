/*
 * Thin wrappers over android.util.Log that drop every message unless ChannelConfig.logEnabled is
 * true. The flag is checked on each call, so turning logging on or off takes effect at once.
 */
package com.calsario.channel;

import android.util.Log;

/**
 * The SDK's log, written only while ChannelConfig.logEnabled is set (ChannelManager.setLogEnabled).
 */
class ChannelLog {

    static void debug(String tag, String msg) {
        if (ChannelConfig.logEnabled) {
            Log.d(tag, msg);
        }
    }

    static void verbose(String tag, String msg) {
        if (ChannelConfig.logEnabled) {
            Log.v(tag, msg);
        }
    }

    static void info(String tag, String msg) {
        if (ChannelConfig.logEnabled) {
            Log.i(tag, msg);
        }
    }

    static void warn(String tag, String msg) {
        if (ChannelConfig.logEnabled) {
            Log.w(tag, msg);
        }
    }

    static void error(String tag, String msg) {
        if (ChannelConfig.logEnabled) {
            Log.e(tag, msg);
        }
    }

    static void logThrowable(String tag, Throwable e) {
        if (ChannelConfig.logEnabled) {
            // String.valueOf turns a null message into the text "null", so the stack trace is
            // still logged.
            Log.e(tag, String.valueOf(e.getMessage()), e);
        }
    }
}
