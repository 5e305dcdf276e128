/*
 * Keeps one process-wide ad configuration, parsed from JSON stored in shared preferences, and
 * builds an AdPool2 from its "ad" section. Each getInstance call also reloads the stored config
 * once the two-hour window has passed and the stored fetch time is newer; a reload drops the pool,
 * so ensurePool rebuilds it. ensurePool also starts a ConfigFetchThread when a network is up and
 * the window has run out. The static opt* helpers read values along nested config paths and prefer
 * a wifi or apn branch.
 */
package com.norbelor.launcher.theme.ic.support.ad;

import android.content.Context;
import android.text.TextUtils;

import com.norbelor.launcher.theme.icon.App;
import com.norbelor.launcher.theme.ic.util.NetworkUtils;
import com.norbelor.launcher.theme.ic.util.SharedPrefs;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdConfigManager {

	/**
	 * Two hours in milliseconds: 2 × 60 × 60 × 1000 = 7,200,000.
	 */
	final private static long EXPIRE_TIME = 2 * 60 * 60 * 1000;
	private final boolean enabled = true;
	boolean fetching = false;
	private static AdConfigManager instance = null;

	/**
	 * refreshIfExpired runs on every call, so a config saved to prefs by a completed fetch is
	 * picked up by the next caller after the expiry window.
	 */
	public static AdConfigManager getInstance(Context context) {
		if (instance == null) {
			instance = new AdConfigManager(context);
		}
		instance.refreshIfExpired(context);
		return instance;

	}

	public static AdPool2 getAdPool(Context context) {
		return getInstance(context).ensurePool(context);
	}

	/**
	 * Starts from the stored fetch time and stored config, so a new process does not fetch again
	 * within two hours of the last fetch.
	 */
	private AdConfigManager(Context context) {
		lastFetchTime = SharedPrefs.getPrefLong(context, "appsg",
				"pref_online_config_time", 0L);
		config = loadConfig(context);
	}

	/**
	 * A missing or unparseable stored string yields an empty object rather than null, so config is
	 * never null and ensurePool can call optJSONObject on it directly.
	 */
	private JSONObject loadConfig(Context context) {
		JSONObject loaded;
		try {
			loaded = new JSONObject(SharedPrefs.getPrefString(context, "appsg",
					"pref_online_config", ""));
		} catch (Exception e) {
			loaded = new JSONObject();
		}
		return loaded;
	}

	JSONObject config;
	AdPool2 adPool;

	private long lastFetchTime;
	private Random random = new Random(System.currentTimeMillis());

	/**
	 * Reloads only when the stored time is later than lastFetchTime; startConfigFetch stores the
	 * same value it keeps in memory, so an equal stamp leaves config and pool alone. Clearing
	 * adPool makes the next ensurePool build a pool from the new config.
	 */
	synchronized private void refreshIfExpired(Context context) {
		if (System.currentTimeMillis() - lastFetchTime > EXPIRE_TIME) {
			long time = SharedPrefs.getPrefLong(context, "appsg",
					"pref_online_config_time", 0L);
			if (time > lastFetchTime) {
				lastFetchTime = time;
				config = loadConfig(context);
				adPool = null;
			}
		}
	}

	static String optString(JSONObject config, boolean isNetwork,
			String key, String name, String defValue) {
		JSONObject object = findConfigObject(config, isNetwork, key, name);
		return object != null ? object.optString(name, defValue) : defValue;
	}

	static JSONArray optJsonArray(JSONObject config,
			boolean isNetwork, String key, String name, JSONArray defValue) {
		JSONObject object = findConfigObject(config, isNetwork, key, name);
		if (object != null) {
			JSONArray array = object.optJSONArray(name);
			if (array != null) {
				defValue = array;
			}
		}
		return defValue;
	}

	static long optLong(JSONObject config, boolean isNetwork,
			String key, String name, long defValue) {
		JSONObject object = findConfigObject(config, isNetwork, key, name);
		return object != null ? object.optLong(name, defValue) : defValue;
	}

	static boolean optBoolean(JSONObject config, boolean isNetwork,
			String key, String name, boolean defValue) {
		JSONObject object = findConfigObject(config, isNetwork, key, name);
		return object != null ? object.optBoolean(name, defValue) : defValue;
	}

	static long optNestedLong(JSONObject config, boolean isNetwork,
			String key, String subKey, String name, long defValue) {
		JSONObject object = findConfigObject(config, isNetwork, key, subKey, name);
		return object != null ? object.optLong(name, defValue) : defValue;
	}

	/**
	 * Empty entries are dropped, and null (not an empty list) comes back when no array is found,
	 * so callers can tell a missing list from an empty one.
	 */
	static List<String> optStringList(JSONObject config,
			boolean isNetwork, String key, String name) {
		JSONObject object = findConfigObject(config, isNetwork, key, name);
		if (object != null) {
			JSONArray array = object.optJSONArray(name);
			if (array != null) {
				List<String> values = new ArrayList<String>();
				for (int i = 0; i < array.length(); i++) {
					String value = array.optString(i);
					if (!TextUtils.isEmpty(value)) {
						values.add(value);
					}
				}
				return values;
			}
		}
		return null;
	}

	// Looks up key/<wifi|apn>/names... first when network specific, then key/names...
	static JSONObject findConfigObject(JSONObject config,
			boolean isNetwork, String key, String... names) {
		// Example: key "ad", names ("banner", "id") on wifi tries ad/wifi/banner/id first, then
		// ad/banner/id. The network type is read at each call from the App instance.
		if (isNetwork) {
			String networkType = NetworkUtils.isWifiConnected(App
					.getInstance()) ? "wifi" : "apn";
			JSONObject object = walkPath(config, mergePaths(names, key, networkType));
			if (object != null) {
				return object;
			}
		}
		return walkPath(config, mergePaths(names, key));
	}

	/**
	 * Returns subKeys followed by keys; for keys ["x", "y"] and subKeys ["ad", "wifi"] the path is
	 * ["ad", "wifi", "x", "y"]. With null keys, subKeys comes back unchanged.
	 */
	private static String[] mergePaths(String[] keys, String... subKeys) {
		String[] path = keys;
		if (path != null) {
			if (subKeys == null) {
				subKeys = path;
			} else {
				String[] merged = new String[subKeys.length + keys.length];
				System.arraycopy(subKeys, 0, merged, 0, subKeys.length);
				System.arraycopy(keys, 0, merged, subKeys.length, keys.length);
				subKeys = merged;
			}
		}
		return subKeys;
	}

	// Returns the object that holds the last key of the path, or null if the path is broken.
	private static JSONObject walkPath(JSONObject config, String... keys) {
		// Example: path ["ad", "banner", "id"] over {"ad":{"banner":{"id":5}}} steps into ad and
		// banner and returns the banner object; the last key need not hold an object. An empty
		// path returns null because parent is never set.
		JSONObject result = null;
		if (config != null) {
			JSONObject parent = null;
			for (String key : keys) {
				// A non-object value before the last key sets config to null, so the next key
				// fails this check and the whole lookup gives null.
				if (config == null || !config.has(key)) {
					return null;
				}
				Object value = config.opt(key);
				JSONObject child = value instanceof JSONObject ? (JSONObject) value : null;
				parent = config;
				config = child;
			}
			result = parent;
		}
		return result;
	}

	/**
	 * Synchronized so concurrent callers share one pool. A config without an "ad" section gives
	 * the pool an empty object. Even when the pool already exists, each call still tries to start
	 * a fetch.
	 */
	public synchronized AdPool2 ensurePool(Context context) {
		if (adPool == null) {
			JSONObject adConfig = config.optJSONObject("ad");
			if (adConfig == null) {
				adConfig = new JSONObject();
			}
			adPool = new AdPool2(context, adConfig, random);
		}
		startConfigFetch(context);
		return adPool;
	}

	/**
	 * fetching and lastFetchTime are set before the thread starts, so later calls skip while
	 * fetching is true or the two hours have not passed. The time is also written to prefs before
	 * the fetch runs, so the gap holds across restarts.
	 */
	private void startConfigFetch(Context context) {
		if (!fetching) {
			if (NetworkUtils.isAnyNetworkConnected(context)
					&& System.currentTimeMillis() - lastFetchTime >= EXPIRE_TIME) {
				fetching = true;
				lastFetchTime = System.currentTimeMillis();
				SharedPrefs.setPrefLong(context, "appsg",
						"pref_online_config_time", lastFetchTime);
				new ConfigFetchThread(this, context).start();
			}
		}
	}
}
