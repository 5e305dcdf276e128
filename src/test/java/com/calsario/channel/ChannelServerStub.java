// Stand-in for the channel server that ChannelApi posts to (test-only): a small HTTP server on
// loopback. It keeps every form it is sent and answers each call as ChannelProvider reads it.
package com.calsario.channel;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Serves HTTP on a free loopback port, recording each request's path and decoded form fields, and
 * answers per path from answer() unless failing is set.
 */
class ChannelServerStub {

    /** A call the server received: its path and its form fields. */
    static class Call {
        final String path;
        final Map<String, String> fields;

        Call(String path, Map<String, String> fields) {
            this.path = path;
            this.fields = fields;
        }
    }

    /**
     * Handler threads add to this list while the test reads it, so it is synchronized, and calls()
     * copies it while holding the lock because iteration needs manual locking.
     */
    final List<Call> calls = Collections.synchronizedList(new ArrayList<Call>());
    /** The "keys" object /config hands out, and its version. */
    final Map<String, String> keys = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    /**
     * Volatile so that handler threads see changes the test makes, such as setting failing.
     */
    volatile String configVersion = "1";
    /** While set, every call answers HTTP 503. */
    volatile boolean failing;

    private final HttpServer server;
    /**
     * Maps "packageName/advertisingId" to an issued user id, guarded by its own lock.
     */
    private final Map<String, String> userIds = new HashMap<String, String>();

    ChannelServerStub() throws Exception {
        // Port 0 lets the system pick a free port, which url() reads back.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The single root context receives every path, and answer() sorts them.
        server.createContext("/", this::handle);
        server.start();
    }

    String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    void stop() {
        // Stops at once, without waiting for open exchanges.
        server.stop(0);
    }

    List<Call> calls(String path) {
        List<Call> found = new ArrayList<Call>();
        synchronized (calls) {
            for (Call call : calls) {
                if (call.path.equals(path)) {
                    found.add(call);
                }
            }
        }
        // A copy, so callers can iterate it while requests keep arriving.
        return found;
    }

    private void handle(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> fields = readForm(exchange.getRequestBody());
            // The call is recorded before the answer is chosen, so requests refused with 503 are
            // still counted.
            calls.add(new Call(path, fields));
            String answer = failing ? null : answer(path, fields);
            byte[] body = (answer == null ? "" : answer).getBytes("UTF-8");
            // A null answer becomes 503 while failing and 404 for an unknown path, and an empty
            // body is sent with length -1, meaning no body.
            exchange.sendResponseHeaders(answer == null ? (failing ? 503 : 404) : 200, body.length == 0 ? -1 : body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        } catch (Exception e) {
            // The exception is printed, and the finally block still closes the exchange.
            e.printStackTrace();
        } finally {
            exchange.close();
        }
    }

    private String answer(String path, Map<String, String> fields) throws Exception {
        JSONObject json = new JSONObject();
        switch (path) {
            case "/events":
                json.put("date", System.currentTimeMillis());
                // content is "ok" only when a data field was posted.
                json.put("content", fields.containsKey("data") ? "ok" : "no data");
                return json.toString();
            case "/user_id":
                // one id per advertising id / package; a known device keeps its id (status 201)
                String device = fields.get("packageName") + "/" + fields.get("advertisingId");
                boolean known;
                String userId;
                synchronized (userIds) {
                    known = userIds.containsKey(device);
                    if (!known) {
                        // Ids are issued in order of first appearance, so the first device gets u1
                        // and the second u2.
                        userIds.put(device, "u" + (userIds.size() + 1));
                    }
                    userId = userIds.get(device);
                }
                json.put("success", true);
                json.put("userId", userId);
                // 201 for a device that already had an id, and 200 for a new one.
                json.put("statusCode", known ? 201 : 200);
                return json.toString();
            case "/config":
                json.put("config_ver", configVersion);
                // Builds the JSON from a HashMap copy of keys.
                json.put("keys", new JSONObject(new HashMap<String, String>(keys)));
                return json.toString();
            case "/referrer":
                return "ok";
            case "/account_login":
                String player = fields.get("accountType") + ":" + fields.get("openId") + fields.get("account");
                json.put("success", true);
                // calls.size() already includes this request, so each token differs from the last.
                json.put("token", "t" + calls.size());
                json.put("playerId", player);
                return json.toString();
            case "/game_login":
                json.put("success", !fields.get("token").isEmpty());
                json.put("gamePlayerId", fields.get("gameKey") + "/" + fields.get("playerId"));
                json.put("playerId", fields.get("playerId"));
                json.put("token", "g" + calls.size());
                json.put("loginTime", System.currentTimeMillis());
                json.put("noticeStatus", false);
                return json.toString();
            default:
                return null;
        }
    }

    private static Map<String, String> readForm(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        // Reads the whole body until read returns -1.
        while ((count = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, count);
        }
        Map<String, String> fields = new LinkedHashMap<String, String>();
        String body = bytes.toString("UTF-8");
        if (body.isEmpty()) {
            return fields;
        }
        // For example "a=1&b" gives a → "1" and b → "", and a repeated name keeps its last value.
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            fields.put(name, value);
        }
        return fields;
    }
}
