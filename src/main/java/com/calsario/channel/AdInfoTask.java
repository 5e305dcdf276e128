/*
 * Fetches advertising info on an AsyncTask background thread and stores the identifier and opt-out
 * flag through ChannelManager. ChannelProvider.requestAdInfo creates and runs it once a day. On
 * any failure the opt-out flag is stored as -1, and the identifier keeps whatever value it had
 * before.
 */
package com.calsario.channel;

import android.content.Context;
import android.os.AsyncTask;

class AdInfoTask extends AsyncTask {

    final ChannelProvider provider;
    final Context context;

    AdInfoTask(ChannelProvider provider, Context context) {
        this.provider = provider;
        this.context = context;
    }

    protected Object doInBackground(Object[] params) {
        try {
            AdInfo adInfo = AdInfoFetcher.fetch(this.context);
            String advertisingId = adInfo.getAdvertisingId();
            // The boolean is stored as an int so that -1, written on failure, can mean unknown.
            int optOutEnabled = adInfo.getOptOutEnabled() ? 1 : 0;
            ChannelLog.debug("Channel_Provider", "getAdInfo advertisingId:" + advertisingId);
            ChannelLog.debug("Channel_Provider", "getAdInfo optOutEnabled:" + optOutEnabled);
            ChannelManager.getInstance().setAdvertisingId(this.context, advertisingId);
            ChannelManager.getInstance().setOptOutEnabled(this.context, optOutEnabled);
        } catch (Exception e) {
            ChannelLog.error("Channel_Provider", "getAdInfo err:" + e);
            ChannelManager.getInstance().setOptOutEnabled(this.context, -1);
        }

        return null;
    }
}
