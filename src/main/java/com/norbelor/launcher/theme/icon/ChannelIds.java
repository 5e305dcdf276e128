/*
 * Supplies three channel identifiers, read once from the cid.dat asset, with built-in defaults.
 * Each getter calls the lazy loader before returning its static field, so any getter may be called
 * first. After the first call the values stay fixed for the rest of the process. isPromoChannel
 * builds on the promo getter.
 */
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
		// channelId is set to its default before the asset is opened. A missing or unreadable
		// asset therefore still marks the load as done, and it is never retried.
		if (channelId != null)
			return;
		channelId = "90002";
		subChannelId = "000000";
		promoChannelId = "300102";
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(
					new InputStreamReader(context.getResources().getAssets()
							.open("cid.dat")));
			String line = reader.readLine();
			if (line != null)
				line = line.trim();
			String parts[] = line.split("\\|");
			if (parts != null) {
				// Empty segments keep their defaults. For example, the line "|123|" splits into
				// ["", "123"], so the channel id stays 90002 and the sub channel id becomes 123.
				if (parts.length >= 1 && !TextUtils.isEmpty(parts[0]))
					channelId = parts[0];
				if (parts.length >= 2 && !TextUtils.isEmpty(parts[1]))
					subChannelId = parts[1];
				if (parts.length >= 3 && !TextUtils.isEmpty(parts[2]))
					promoChannelId = parts[2];
			}
		} catch (Throwable throwable) {
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	public static boolean isPromoChannel(Context context) {
		String promoId = getPromoChannelId(context);
		// This is a substring match, so any promo id containing 400102 counts. The default value
		// 300102 does not.
		return promoId != null && promoId.indexOf("400102") >= 0;
	}
}
