package com.norbelor.launcher.theme.ic.support.ad;

import android.content.Context;

import com.norbelor.launcher.theme.ic.support.ad.prefs.AppsgPrefs;

import org.json.JSONObject;

/**
 * Per-ad-key time window whose start and length are kept in prefs. With a null config all
 * fields stay zero, so isInWindow is false and reset never touches prefs.
 */
public class AdFrequencyWindow {
	private boolean enabled = false;
	private long stepMillis;
	private long maxMillis;
	private long windowStart;
	private long windowLength;
	private String adKey;
	private Context appContext;

	public AdFrequencyWindow(Context context, JSONObject config, String adKey) {
		if (config != null) {
			appContext = context.getApplicationContext();
			this.adKey = adKey;
			enabled = config.optInt("enable", 0) == 1;
			// Config values are seconds, e.g. step 30 becomes 30,000 ms.
			stepMillis = config.optLong("step") * 1000;
			maxMillis = config.optLong("max") * 1000;
			windowStart = AppsgPrefs.getFreeTime(context, adKey);
			windowLength = AppsgPrefs.getFreeDuration(context, adKey);
		}
	}

	public boolean isInWindow() {
		if (enabled) {
			long currentTime = System.currentTimeMillis();
			if (currentTime > windowStart
					&& currentTime < windowStart + windowLength) {
				return true;
			}
		}
		return false;
	}

	public void reset() {
		// Prefs are written only when there is something to clear.
		if (windowStart != 0 || windowLength != 0) {
			windowStart = 0;
			windowLength = 0;
			AppsgPrefs.setFreeTime(appContext, adKey, 0);
			AppsgPrefs.setFreeDuration(appContext, adKey, 0);
		}
	}
}
