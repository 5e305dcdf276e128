package com.calsario.channel;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Helpers of the channel SDK. A key's entry in the sql_keys map (the "keys" object of the server
 * config) reads "switch,days,net": switch 1 records the key and 0 disables it, days delays the
 * upload of its events, net is the lowest network level that may carry them (see
 * ChannelConfig.levelCodes; 9, the column default, lets any network carry them).
 */
class ChannelUtils {

    static String getAuthority(Context context) {
        return context.getPackageName() + ".channel";
    }

    static Uri getUri(Context context, String table) {
        return Uri.parse("content://" + getAuthority(context) + "/" + table);
    }

    static long parseLong(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (Exception e) {
            return 0L;
        }
    }

    static int parseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    static int toInt(String text) {
        return parseInt(text);
    }

    /**
     * Uploads go out only to a channel server that is set (ChannelConfig.serverUrl).
     */
    static boolean isUploadEnabled(Context context) {
        return !TextUtils.isEmpty(ChannelConfig.serverUrl);
    }

    /**
     * The offset between the server's clock and this device's, stored after each upload.
     */
    static long getTimeOffset(Context context) {
        return parseLong(ChannelDatabase.getFileData(context, "sql_offset_time"));
    }

    /**
     * Index into ChannelConfig.levelCodes: 0 no network, 1 wifi (or wired), 2 2G, 3 3G, 4 4G and
     * later. A mobile network of unknown kind counts as 2G.
     */
    static int getNetworkType(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return 0;
            }
            if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
                return 1;
            }
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                    return 3;
                case TelephonyManager.NETWORK_TYPE_LTE:
                case TelephonyManager.NETWORK_TYPE_IWLAN:
                case TelephonyManager.NETWORK_TYPE_NR:
                    return 4;
                default:
                    return 2;
            }
        } catch (Exception e) {
            ChannelLog.warn("Channel_Utils", "getNetworkType: " + e);
            return 0;
        }
    }

    /**
     * A JSON object's text as a map of its values' text; empty when the text is empty or not an
     * object.
     */
    static Map<String, String> parseMap(String text) {
        Map<String, String> map = new HashMap<String, String>();
        if (TextUtils.isEmpty(text)) {
            return map;
        }
        try {
            JSONObject json = new JSONObject(text);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, json.optString(key));
            }
        } catch (Exception e) {
            ChannelLog.warn("Channel_Utils", "parseMap: " + e);
        }
        return map;
    }

    static Map<String, String> toMap(String text) {
        return parseMap(text);
    }

    /**
     * A key's entry is on when its switch field is 1.
     */
    static boolean isValueEnabled(String keyInfo) {
        return !TextUtils.isEmpty(keyInfo) && parseInt(keyInfo.split(",")[0]) == 1;
    }

    /**
     * A key may be recorded when the config lists it and its entry is on.
     */
    static boolean isValidKey(String keyInfo) {
        return isValueEnabled(keyInfo);
    }

    /**
     * The upload delay of the key's events in ms (days field × one day).
     */
    static long getKeyTime(String keyInfo) {
        if (TextUtils.isEmpty(keyInfo)) {
            return 0L;
        }
        String[] fields = keyInfo.split(",");
        return fields.length >= 2 ? parseLong(fields[1]) * 86400000L : 0L;
    }

    /**
     * The key's network level; 9 (any network) when the entry gives none.
     */
    static int getKeyNet(String keyInfo) {
        if (TextUtils.isEmpty(keyInfo)) {
            return 9;
        }
        String[] fields = keyInfo.split(",");
        return fields.length >= 3 ? parseInt(fields[2]) : 9;
    }

    /**
     * One event of the upload payload: a JSON object on its own line.
     */
    static String formatEvent(int eventType, long time, String key, String value, int net, String extKey) {
        try {
            JSONObject json = new JSONObject();
            json.put("type", eventType);
            json.put("time", time);
            json.put("key", key);
            json.put("value", value == null ? "" : value);
            json.put("net", net);
            json.put("ext", extKey == null ? "" : extKey);
            return json.toString() + "\n";
        } catch (Exception e) {
            ChannelLog.warn("Channel_Utils", "formatEvent: " + e);
            return "";
        }
    }

    static String listToString(List<Map<String, String>> list) {
        JSONArray array = new JSONArray();
        for (Map<String, String> map : list) {
            array.put(map == null ? new JSONObject() : new JSONObject(map));
        }
        return array.toString();
    }

    static String mapToString(Map<String, String> map) {
        return map == null ? "" : new JSONObject(map).toString();
    }

    /**
     * The text of the named asset file, or null when it cannot be read.
     */
    static String readResourceFile(String name, Resources resources) {
        InputStream in = null;
        try {
            in = resources.getAssets().open(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            ChannelLog.debug("Channel_Utils", "readResourceFile " + name + ": " + e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignore) {
                }
            }
        }
    }
}
