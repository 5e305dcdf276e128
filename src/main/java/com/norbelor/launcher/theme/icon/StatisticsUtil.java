/*
 * Thin facade over the analytics and channel libraries. Event logging forwards to Analytics with
 * the App instance and always reports true, while isEnabled and isAllowed always return false.
 */
package com.norbelor.launcher.theme.icon;

import android.content.Context;

import com.norbelor.analytics.Analytics;
import com.calsario.channel.ChannelManager;

public class StatisticsUtil {

	public StatisticsUtil() {
	}

	public static boolean isEnabled(Context context) {
		return false;
	}

	public static boolean isAllowed(String key, Object value) {
		return false;
	}

	public static boolean logEvent(String key) {
		Analytics.logEvent(App.getInstance(), key);
		return true;
	}

	public static boolean logEventWithValue(final String key, Object value) {
		// A null value is passed as null; any other value becomes its string form, so 3 becomes
		// "3".
		Analytics.logEventWithValue(App.getInstance(), key, value == null ? null : String.valueOf(value));
		return true;
	}

	public static String getChannel() {
		// The value returned as the channel is the advertising id.
		return ChannelManager.getInstance().getAdvertisingId(App.getInstance());
	}
}
