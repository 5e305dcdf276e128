/*
 * Limits how often one configured priority ad may be shown, using counters kept in preferences
 * under the "pr_*" keys. The constructor reads a gap, a total show limit, a daily show limit, a
 * click limit and an optional package name from JSON, and resets every counter when the configured
 * key differs from the stored "pr_key", so counts never carry over between keys. The static entry
 * points get the gate from the current AdPool2 and route to isEligible, countShow and countClick;
 * the counting methods only count events whose key matches the stored one.
 */
package com.norbelor.launcher.theme.ic.support.ad;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Time;

import com.norbelor.launcher.theme.ic.support.ad.prefs.AdPrefs;
import com.norbelor.launcher.theme.ic.support.ad.prefs.AppsgPrefs;
import com.norbelor.launcher.theme.icon.ThemeUtil;

import org.json.JSONObject;

public class AdPriorityGate {
	private String adKey;
	private long gapMillis;
	private int showMax;
	private int showMaxDaily;
	private int clickMax;
	private String packageName;

	/**
	 * clickMax defaults to 1 and the other limits default to 0; a zero gap or a zero limit makes
	 * isEligible return false.
	 */
	public AdPriorityGate(Context context, JSONObject configJson) {
		if (configJson != null) {
			adKey = configJson.optString("key", null);
			gapMillis = configJson.optLong("gap", 0) * 1000;
			showMax = configJson.optInt("show_max", 0);
			showMaxDaily = configJson.optInt("show_max_daily", 0);
			clickMax = configJson.optInt("click_max", 1);
			packageName = configJson.optString("package_name", null);
			String preKey = AppsgPrefs.getStringPref(context,
					"pr_key", null);
			if (adKey == null || !adKey.equals(preKey)) {
				resetCounters(context, adKey);
			}
		} else {
			// A null config stores a null key, which matchesStoredKey never matches, so no show or
			// click is counted.
			resetCounters(context, null);
		}
	}

	private void resetCounters(Context context, String key) {
		AppsgPrefs.setStringPref(context, "pr_key", key);
		AppsgPrefs.setIntPref(context, "pr_sd_c", 0);
		AppsgPrefs.setIntPref(context, "pr_d", 0);
		AppsgPrefs.setLongPref(context, "pr_t", 0);
		AppsgPrefs.setIntPref(context, "pr_s_c", 0);
		AppsgPrefs.setIntPref(context, "pr_c_c", 0);
	}

	private boolean matchesStoredKey(Context context, String key) {
		return key == null ? false : key.equals(AppsgPrefs.getStringPref(
				context, "pr_key", null));
	}

	/**
	 * Day of the year in local time, from 0 to 365; it is only compared for equality with the
	 * stored "pr_d".
	 */
	private int todayYearDay() {
		Time time = new Time();
		time.setToNow();
		return time.yearDay;
	}

	/**
	 * Checks run in order: the named package must be absent; every setting must be nonzero; clicks
	 * must be under clickMax; total shows must be under showMax; the gap must have passed; then
	 * the daily count must be under showMaxDaily, unless the stored day is not today. Example:
	 * with a 3600-second gap and the last show 30 minutes ago, 1,800,000 < 3,600,000, so the
	 * result is false.
	 */
	private boolean isEligible(Context context) {
		if (TextUtils.isEmpty(packageName)
				|| !ThemeUtil.isPackageInstalled(context, packageName)) {
			if (!TextUtils.isEmpty(adKey) && gapMillis != 0
					&& showMax != 0 && clickMax != 0 && showMaxDaily != 0) {

				if (AppsgPrefs.getIntPref(context,
						"pr_c_c", 0) < clickMax) {
					if (AppsgPrefs.getIntPref(context,
							"pr_s_c", 0) < showMax) {
						long currentTime = System.currentTimeMillis();
						long lastTime = AppsgPrefs.getLongPref(context,
								"pr_t", 0);
						// A stored time at or after now, as after the clock is moved back, counts
						// as the gap having passed; a never-set time of 0 passes as well.
						if (lastTime >= currentTime
								|| (currentTime - lastTime) >= gapMillis) {
							int today = todayYearDay();
							if (showMaxDaily != 0
									&& (AppsgPrefs.getIntPref(context,
											"pr_d", 0) != today || AppsgPrefs
											.getIntPref(context,
													"pr_sd_c",
													0) < showMaxDaily)) {
								return true;
							}
						}
					}
				}
			}
		}
		return false;
	}

	private void countClick(Context context, String key) {
		if (matchesStoredKey(context, key)) {
			int count = AppsgPrefs.getIntPref(context,
					"pr_c_c", 0);
			AppsgPrefs.setIntPref(context, "pr_c_c",
					count + 1);
		}
	}

	/**
	 * Updates the last-show time and the total count. A show on a new day restarts the daily count
	 * at 1 and stores today's day.
	 */
	private void countShow(Context context, String key) {
		if (matchesStoredKey(context, key)) {
			AppsgPrefs.setLongPref(context, "pr_t",
					System.currentTimeMillis());
			int count = AppsgPrefs.getIntPref(context,
					"pr_s_c", 0);
			AppsgPrefs.setIntPref(context, "pr_s_c",
					count + 1);
			int lastShowDay = AppsgPrefs.getIntPref(context,
					"pr_d", 0);
			int today = todayYearDay();
			if (today == lastShowDay) {
				int showCount = AppsgPrefs.getIntPref(context,
						"pr_sd_c", 0);
				AppsgPrefs.setIntPref(context,
						"pr_sd_c", showCount + 1);
			} else {
				AppsgPrefs.setIntPref(context,
						"pr_sd_c", 1);
				AppsgPrefs.setIntPref(context, "pr_d",
						today);
			}
		}
	}

	private String readPriorityKey(Context context) {
		String key = AppsgPrefs.getStringPref(context,
				"pr_key", "");
		return !TextUtils.isEmpty(key) ? AdPrefs.replacePlaceholders(context,
				key, "priority") : null;
	}

	/**
	 * Goes through AdConfigManager.getAdPool, which may reload config and start a fetch, so after
	 * a reload this can be a different gate.
	 */
	public static AdPriorityGate getInstance(Context context) {
		return AdConfigManager.getAdPool(context).getPriorityGate(context);
	}

	/**
	 * Returns false when the pool has no gate.
	 */
	public static boolean canShow(Context context, String key) {
		AdPriorityGate gate = getInstance(context);
		return gate != null ? gate.isEligible(context) : false;
	}

	public static void onClick(Context context, String key) {
		AdPriorityGate gate = getInstance(context);
		if (gate != null) {
			gate.countClick(context, key);
		}
	}

	public static void onShow(Context context, String key) {
		AdPriorityGate gate = getInstance(context);
		if (gate != null) {
			gate.countShow(context, key);
		}
	}

	public static String getPriorityKey(Context context) {
		AdPriorityGate gate = getInstance(context);
		return gate != null ? gate.readPriorityKey(context) : null;
	}

	public static String getAdKey(Context context) {
		AdPriorityGate gate = getInstance(context);
		return gate != null ? gate.adKey : null;
	}
}
