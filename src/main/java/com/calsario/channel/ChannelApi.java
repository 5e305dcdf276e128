/*
 * Sends the channel SDK's requests to the channel server and returns the answer's raw text. Each
 * call builds an insertion-ordered field map, and four of the six begin with identity(). post()
 * then form-encodes the map, posts it as UTF-8 to ChannelConfig.serverUrl plus the path, and reads
 * the body. post() blocks on the network, so these calls must not run on the main thread. Inside
 * post(), a missing server, a non-200 answer and any exception are all logged and returned as
 * null.
 */
package com.calsario.channel;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The client of the channel server. Each call posts its fields, form-encoded, to
 * ChannelConfig.serverUrl + its path and returns the answer's text, or null when no server is set
 * or it cannot be reached or answers with an error.
 */
class ChannelApi {

    /**
     * Used for both connecting and each read, so a stalled server can hold a call for 15 s to
     * connect and 15 s more per read.
     */
    private static final int TIMEOUT_MILLIS = 15000;

    static String sendReferrer(Context context) {
        ChannelManager manager = ChannelManager.getInstance();
        Map<String, String> fields = identity(context);
        // These go after the identity fields; the map keeps insertion order, so the body lists
        // them in this order.
        fields.put("promotionId", manager.getPromotionId(context));
        fields.put("promotionChannel", manager.getPromotionChannel(context));
        fields.put("referrer", ChannelDatabase.getFileData(context, "receive_reffer"));
        fields.put("source", manager.getPromotionSource(context));
        return post("/referrer", fields);
    }

    static String requestUserId(Context context) {
        // Sends nothing but the identity fields.
        return post("/user_id", identity(context));
    }

    static String uploadEvents(Context context, String payload) {
        Map<String, String> fields = identity(context);
        // The whole payload is a single "data" field, URL-encoded with the rest in post().
        fields.put("data", payload);
        return post("/events", fields);
    }

    static String requestConfig(Context context, String productId, String channelId) {
        // Sends only these three fields, without the identity block. configVer is whatever is
        // stored under sql_config_ver.
        Map<String, String> fields = new LinkedHashMap<String, String>();
        fields.put("productId", productId);
        fields.put("channelId", channelId);
        fields.put("configVer", ChannelDatabase.getFileData(context, "sql_config_ver"));
        return post("/config", fields);
    }

    static String accountLogin(Context context, String accountType, String account, String mobile, String openId, String openToken, String playerId) {
        // The account fields follow the identity fields; null arguments are sent as empty values.
        Map<String, String> fields = identity(context);
        fields.put("accountType", accountType);
        fields.put("account", account);
        fields.put("mobile", mobile);
        fields.put("openId", openId);
        fields.put("openToken", openToken);
        fields.put("playerId", playerId);
        return post("/account_login", fields);
    }

    static String gameLogin(String accountType, String gameKey, String playerId, String gamePlayerId, String openId, String token) {
        // Takes no Context, so it cannot add the identity fields and sends only these six.
        Map<String, String> fields = new LinkedHashMap<String, String>();
        fields.put("accountType", accountType);
        fields.put("gameKey", gameKey);
        fields.put("playerId", playerId);
        fields.put("gamePlayerId", gamePlayerId);
        fields.put("openId", openId);
        fields.put("token", token);
        return post("/game_login", fields);
    }

    private static Map<String, String> identity(Context context) {
        ChannelManager manager = ChannelManager.getInstance();
        // A LinkedHashMap keeps the fields in the order they were put, so each request's body has
        // a fixed field order.
        Map<String, String> fields = new LinkedHashMap<String, String>();
        fields.put("userId", ChannelDatabase.getFileData(context, "userId"));
        fields.put("productId", manager.getProductId(context));
        fields.put("channelId", manager.getChannelId(context));
        // Stored as text, because every field value is a String.
        fields.put("versionCode", String.valueOf(manager.getVersionCode(context)));
        fields.put("advertisingId", ChannelDatabase.getFileData(context, "advertising_id"));
        fields.put("packageName", context.getPackageName());
        return fields;
    }

    private static String post(String path, Map<String, String> fields) {
        String server = ChannelConfig.serverUrl;
        // A null or empty server returns null before any connection is opened.
        if (TextUtils.isEmpty(server)) {
            ChannelLog.debug("Channel_Api", "no server set, " + path + " not sent");
            return null;
        }
        HttpURLConnection connection = null;
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> field : fields.entrySet()) {
                // '&' goes only between pairs: {a=1, b="x y"} becomes a=1&b=x+y.
                if (body.length() > 0) {
                    body.append('&');
                }
                // A null value is sent as an empty value, so the key still reaches the server.
                body.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(field.getValue() == null ? "" : field.getValue(), "UTF-8"));
            }
            // The body is encoded first so its exact byte length can be declared before
            // connecting.
            byte[] data = body.toString().getBytes("UTF-8");
            connection = (HttpURLConnection) new URL(server + path).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // With a fixed length, the body streams with a Content-Length header instead of being
            // buffered or sent chunked.
            connection.setFixedLengthStreamingMode(data.length);
            OutputStream out = connection.getOutputStream();
            out.write(data);
            out.close();
            int code = connection.getResponseCode();
            // Any status other than 200, including other 2xx codes, gives null and the body is not
            // read.
            if (code != HttpURLConnection.HTTP_OK) {
                ChannelLog.warn("Channel_Api", path + " answered " + code);
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) > 0) {
                answer.write(buffer, 0, count);
            }
            in.close();
            // Decoded once after all bytes are in, so a UTF-8 character split across 4096-byte
            // reads stays whole.
            return answer.toString("UTF-8");
        } catch (Exception e) {
            // Catches everything, including a malformed server URL or a timeout, so callers only
            // ever see null.
            ChannelLog.warn("Channel_Api", path + " failed: " + e);
            return null;
        } finally {
            if (connection != null) {
                // Runs on every path once a connection exists, including the non-200 return.
                connection.disconnect();
            }
        }
    }
}
