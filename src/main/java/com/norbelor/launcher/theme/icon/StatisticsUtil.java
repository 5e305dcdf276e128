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

	public static boolean isAllowed(String s, Object obj) {
		return false;
	}

	public static boolean logEvent(String s) {
		Analytics.logEvent(App.getInstance(), s);
		return true;
	}

	public static boolean logEventWithValue(final String s, Object obj) {
		Analytics.logEventWithValue(App.getInstance(), s, obj == null ? null : String.valueOf(obj));
		return true;
	}

	public static String getChannel() {
		return ChannelManager.getInstance().getAdvertisingId(App.getInstance());
	}
}
