/*
 * As a Runnable, its run method does all the network work itself: it reads the strategy address,
 * downloads and parses the JSON, stores the raw text and the fetch time in preference file
 * "pref_cs", then posts a StrategyAssigner to the handler. Each exit, including early returns and
 * thrown errors, clears UpgradeManager.strategyRunning in the finally block.
 */
package com.norbelor.launcher.theme.icon;

import android.content.Context;
import android.os.Handler;

import com.norbelor.launcher.theme.ic.util.NetworkUtils;
import com.norbelor.launcher.theme.ic.util.SharedPrefs;

import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Fetches the launcher upgrade strategy from the strategy server (setting
 * ServerSettings.STRATEGY_URL), keeps it in preferences with its time, and hands it to
 * UpgradeManager on the handler's thread.
 */
class StrategyManager implements Runnable {
    final Context context;
    final boolean force;
    final Handler handler;

    StrategyManager(Context context, boolean force, Handler handler) {
        this.context = context;
        this.force = force;
        this.handler = handler;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        InputStream in = null;
        try {
            String url = ServerSettings.get(context, ServerSettings.STRATEGY_URL);
            // With no configured address, run returns without a request, and finally still resets
            // the running flag.
            if (url == null) {
                return;
            }
            connection = (HttpURLConnection) NetworkUtils.openUrlConnection(context, url);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Any status other than 200 ends the run with nothing stored and no strategy handed
            // on.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return;
            }
            in = connection.getInputStream();
            String json = StreamUtils.readToString(in);
            // Parsing comes before anything is stored, so a parse that throws leaves the
            // previously saved JSON and time untouched.
            LauncherUpgradeStrategy strategy = LauncherUpgradeStrategy.parse(json);
            // The raw JSON is saved, not the parsed object, and ThemeConfig.hasPreload picks which
            // of two keys holds it.
            String key = ThemeConfig.hasPreload ? "pref_lus_a" : "pref_lus_d";
            SharedPrefs.setPrefString(context, "pref_cs", key, json);
            SharedPrefs.setPrefLong(context, "pref_cs", "pref_last_update_time", System.currentTimeMillis());
            // The assigner runs on the handler's thread, so UpgradeManager receives the strategy
            // there.
            handler.post(new StrategyAssigner(this, strategy));
        } catch (Throwable t) {
        } finally {
            StreamUtils.closeQuietly(in);
            if (connection != null) {
                connection.disconnect();
            }
            // Reset on every exit path, whether success, early return or thrown error.
            UpgradeManager.strategyRunning = false;
        }
    }
}
