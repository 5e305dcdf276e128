/*
 * Runs on its own thread: reads the config address from ServerSettings, downloads the body and,
 * when it parses as JSON, saves the text and the current time in the "appsg" preferences. Any
 * failure leaves the stored config as it was.
 */
package com.norbelor.launcher.theme.ic.support.ad;

import android.content.Context;

import com.norbelor.launcher.theme.ic.util.NetworkUtils;
import com.norbelor.launcher.theme.ic.util.SharedPrefs;
import com.norbelor.launcher.theme.icon.ServerSettings;
import com.norbelor.launcher.theme.icon.StreamUtils;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Fetches the online config from the config server (setting ServerSettings.AD_CONFIG_URL) and
 * stores it with its time, for AdConfigManager to load on its next expiry check. Without a server
 * nothing is fetched.
 */
class ConfigFetchThread extends Thread {
    final AdConfigManager manager;
    final Context context;

    ConfigFetchThread(AdConfigManager manager, Context context) {
        this.manager = manager;
        this.context = context.getApplicationContext();
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        InputStream in = null;
        try {
            String url = ServerSettings.get(context, ServerSettings.AD_CONFIG_URL);
            if (url == null) {
                return;
            }
            connection = (HttpURLConnection) NetworkUtils.openUrlConnection(context, url);
            // Ten seconds each for connecting and reading, which bounds how long a stalled server
            // can hold the thread.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                in = connection.getInputStream();
                String text = StreamUtils.readToString(in);
                // Parsed only as a check: text that is not a JSON object throws here and is never
                // saved.
                new JSONObject(text);
                SharedPrefs.setPrefString(context, "appsg", "pref_online_config", text);
                SharedPrefs.setPrefLong(context, "appsg", "pref_online_config_time", System.currentTimeMillis());
            }
        } catch (Throwable t) {
        } finally {
            StreamUtils.closeQuietly(in);
            if (connection != null) {
                connection.disconnect();
            }
            // Runs on every exit, including the early return and any error, so the manager's
            // fetching flag never stays set after this thread ends.
            manager.fetching = false;
        }
    }
}
