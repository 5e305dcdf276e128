/*
 * Reacts to connectivity-change broadcasts by queuing work on ChannelProvider's handler. Every
 * change re-arms an upload one minute later. A config refresh is also queued once a day has passed
 * since the last stored request time.
 */
package com.calsario.channel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

class ConnectivityReceiver extends BroadcastReceiver {

    final ChannelProvider provider;

    ConnectivityReceiver(ChannelProvider provider) {
        this.provider = provider;
    }

    public void onReceive(Context context, Intent intent) {
        ChannelLog.verbose("Channel_Provider", "mReceiver: " + intent.getAction());
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            try {
                long now = System.currentTimeMillis();
                long lastConfigRequest = ChannelUtils.parseLong(ChannelDatabase.getFileData(context, "configResquestTime"));
                // When no request time is stored (parsed as 0 or less), no refresh is queued here.
                if (lastConfigRequest > 0L) {
                    // Clamping at 0 means a clock set backwards delays the refresh instead of
                    // forcing it. Example: last 100000 and now 86500001 give elapsed 86400001 and
                    // remaining -1, so a refresh is queued.
                    long elapsed = Math.max(now - lastConfigRequest, 0L);
                    long remaining = 86400000L - elapsed;
                    // Refresh the config once a day has passed since the last request
                    if (remaining < 0L) {
                        this.provider.sendDelayedMessage(300, 100L);
                    }
                }

                // Because sendDelayedMessage debounces, frequent changes push the upload back
                // instead of stacking several.
                this.provider.sendDelayedMessage(200, 60000L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
