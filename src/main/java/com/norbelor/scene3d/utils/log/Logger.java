/*
 * Provides a static logging helper that tags each Android log line with the caller's file name and
 * prefixes the message with "[method:line]". The caller is found by creating a Throwable and
 * reading its stack trace. isEnabled returns false as written, so error, debug and warn skip all
 * of this.
 */
package com.norbelor.scene3d.utils.log;

import android.util.Log;

public class Logger {

    /**
     * captureCaller writes these, and buildMessage and the Log call read them right after. They
     * are static and shared by every call.
     */
    private static int lineNumber;
    private static String methodName;
    private static String fileName;

    public static boolean isEnabled() {
        return false;
    }

    private static String buildMessage(String msg) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("[").append(Logger.methodName).append(":").append(Logger.lineNumber)
                .append("]").append(msg);
        return buffer.toString();
    }

    private static void captureCaller(StackTraceElement[] sts) {
        // Entry 0 is the logging method that created the Throwable, so entry 1 is the code that
        // called it.
        Logger.fileName = sts[1].getFileName();
        Logger.methodName = sts[1].getMethodName();
        Logger.lineNumber = sts[1].getLineNumber();
    }

    public static void error(String message) {
        if (Logger.isEnabled()) {
            final Throwable t = new Throwable();
            final StackTraceElement[] sts = t.getStackTrace();
            Logger.captureCaller(sts);
            Log.e(Logger.fileName, buildMessage(message));
        }
    }

    public static void debug(String message) {
        if (Logger.isEnabled()) {
            final Throwable t = new Throwable();
            final StackTraceElement[] sts = t.getStackTrace();
            Logger.captureCaller(sts);
            Log.d(Logger.fileName, buildMessage(message));
        }
    }

    public static void warn(String message) {
        if (Logger.isEnabled()) {
            final Throwable t = new Throwable();
            final StackTraceElement[] sts = t.getStackTrace();
            Logger.captureCaller(sts);
            Log.w(Logger.fileName, buildMessage(message));
        }
    }
}
