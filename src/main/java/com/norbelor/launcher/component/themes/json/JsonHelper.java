package com.norbelor.launcher.component.themes.json;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads typed values from a JSONObject without throwing. Every exception is caught, so a missing
 * key, a value that can't be converted, or a null object gives the method's default: 0, an empty
 * string, false or null.
 */
public class JsonHelper {
    public static int optInt(JSONObject json, String key) {
        int value = 0;
        try {
            value = json.getInt(key);
        } catch (Exception e) {
        }
        return value;
    }

    public static String optString(JSONObject json, String key) {
        String value = "";
        try {
            value = json.getString(key);
        } catch (Exception e) {
        }
        return value;
    }

    public static long optLong(JSONObject json, String key) {
        long value = 0;
        try {
            value = json.getLong(key);
        } catch (Exception e) {
        }
        return value;
    }

    public static boolean optBoolean(JSONObject json, String key) {
        boolean value = false;
        try {
            value = json.getBoolean(key);
        } catch (Exception e) {
        }
        return value;
    }
    
    public static JSONArray optJsonArray(JSONObject json, String key) {
        // Unlike the other helpers, the default here is null, so callers must check it before
        // iterating.
        JSONArray result = null;
        try {
            result = json.getJSONArray(key);

        } catch (Exception e) {
        }
        return result;
    }

}
