/*
 * Keeps error text in an in-memory list: recordError stores a line and also writes it to the
 * platform log under tag "err", and recordException stores a throwable's stack trace with its
 * causes. logError hands its message joined with the throwable's string form to logVerbose.
 */
package com.nio;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class Logger {

	/**
	 * Each Vector starts with room for one entry and grows; appends to errorLog hold errorLogLock.
	 */
	private static Vector errorLog = new Vector(1);

	private static Vector infoLog = new Vector(1);

	private static Vector debugLog = new Vector(1);

	public static boolean enabled = false;

	// itemFormat
	private static SimpleDateFormat sdf = new SimpleDateFormat(
			"yyyy-MM-dd H:m:s");

	// filenameformat
	private static SimpleDateFormat sdfFile = new SimpleDateFormat("dd_H_m_s");

	/**
	 * Holds the time the class was loaded.
	 */
	private static Calendar calendar = Calendar.getInstance();
	static {
		calendar.setTime(new Date());
	}
	private static Object lock = new Object();
	private static Object errorLogLock = new Object();

	public static synchronized void log(String info) {
	}

	public static synchronized void log(String tag, String info) {
	}

	public static synchronized void logInfo(String tag, String info) {
	}

	public static void logError(final String subTag, final String message,
			final Throwable e) {
		// Concatenation uses e.toString(), the class name and message, not the stack trace; a null
		// e appears as "null".
		logVerbose(subTag, (message + e).toString());
	}

	public static void logVerbose(String subTag, String message) {

	}

	public static void logDebug(String message) {
	}

	public static void recordError(String info) {
		Log.e("err", info);
		synchronized (errorLogLock) {
            errorLog.add(info + "\r\n");
        }
	}

	public static void recordException(Throwable info) {
		try {
			StringBuffer errorInfo = new StringBuffer();
			StringWriter stwriter = new StringWriter();
			PrintWriter inWriter = new PrintWriter(stwriter);
			info.printStackTrace(inWriter);
			Throwable cause = info.getCause();
			// Walks getCause until null, printing each cause's trace after the top one.
			while (cause != null) {
				cause.printStackTrace(inWriter);
				cause = cause.getCause();
			}
			inWriter.close();
			errorInfo.append(stwriter.toString() + "\r\n");
			synchronized (errorLogLock) {
				errorLog.add(errorInfo.toString());
			}
		} catch (Exception e) {
		}
	}
}
