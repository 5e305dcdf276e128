package com.norbelor.launcher.widget.clockweather.glview;

/**
 * Maps a weather code to the name of its small icon drawable. Unknown codes and -1 (no data) give
 * the no-data icon.
 */
public class WeatherIcons {
	public static final String NO_DATA = "clockweather_w_nodata_3_0";

	// Index = weather code.
	private static final String[] BRIEF_NAMES = { NO_DATA, "clockweather_w_sunny_3_0", "clockweather_w_cloudy_3_0",
			"clockweather_w_overcast_3_0", "clockweather_w_rain_3_0", "clockweather_w_thunder_3_0",
			"clockweather_w_snow_3_0", "clockweather_w_fog_3_0", "clockweather_w_wind_3_0" };

	public static String getBriefImageResName(int code) {
		if (code < 0 || code >= BRIEF_NAMES.length) {
			return NO_DATA;
		}
		return BRIEF_NAMES[code];
	}
}
