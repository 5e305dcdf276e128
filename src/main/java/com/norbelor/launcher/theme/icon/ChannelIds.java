package com.norbelor.launcher.theme.icon;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class ChannelIds {
	private static String channelId;
	private static String subChannelId;
	private static String promoChannelId;

	public ChannelIds() {
	}

	public static String getChannelId(Context context) {
		loadChannelIds(context);
		return channelId;
	}

	public static String getSubChannelId(Context context) {
		loadChannelIds(context);
		return subChannelId;
	}

	public static String getPromoChannelId(Context context) {
		loadChannelIds(context);
		return promoChannelId;
	}

	// Reads "channel|subChannel|promoChannel" from assets/cid.dat, keeping the defaults for missing parts.
	private static void loadChannelIds(Context context) {
		if (channelId != null)
			return;
		channelId = "90002";
		subChannelId = "000000";
		promoChannelId = "300102";
		BufferedReader bufferedreader = null;
		try {
			bufferedreader = new BufferedReader(
					new InputStreamReader(context.getResources().getAssets()
							.open("cid.dat")));
			String s = bufferedreader.readLine();
			if (s != null)
				s = s.trim();
			String as[] = s.split("\\|");
			if (as != null) {
				if (as.length >= 1 && !TextUtils.isEmpty(as[0]))
					channelId = as[0];
				if (as.length >= 2 && !TextUtils.isEmpty(as[1]))
					subChannelId = as[1];
				if (as.length >= 3 && !TextUtils.isEmpty(as[2]))
					promoChannelId = as[2];
			}
		} catch (Throwable throwable) {
		} finally {
			if (bufferedreader != null) {
				try {
					bufferedreader.close();
				} catch (IOException _ex) {
				}
			}
		}
	}

	public static boolean isPromoChannel(Context context) {
		String s = getPromoChannelId(context);
		return s != null && s.indexOf("400102") >= 0;
	}
}
