/*
 * Dispatches numbered messages on ChannelProvider's background looper. Each case calls one
 * provider method and decides when the same or a following code runs next: 100 starts schedules,
 * 200 uploads, 300 fetches config, 400 requests a device id, 500 sends the referrer, 600 fetches
 * ad info, and 700 and 800 run the account and game logins. Cases 200, 300 and 600 always requeue
 * themselves. Cases 400, 500, 700 and 800 requeue only on failure or success chains. Any exception
 * is caught, so a thrown case also skips its requeue.
 */
package com.calsario.channel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class MessageHandler extends Handler {

    final ChannelProvider provider;

    MessageHandler(ChannelProvider provider, Looper looper) {
        super(looper);
        this.provider = provider;
    }

    public void handleMessage(Message message) {
        try {
            ChannelLog.debug("Channel_Provider", "what:" + message.what);
            Context context = this.provider.getContext();
            String accountType;
            switch (message.what) {
                case 100:
                    this.provider.startSchedules();
                    break;
                case 200:
                    // A successful upload restores the 60000 ms base interval.
                    if (this.provider.uploadEvents(context)) {
                        ChannelConfig.intervalMillis = 60000;
                    } else {
                        // Failures stretch the interval by 1.2 with int truncation: 60000, 72000,
                        // 86400, 103680, and so on, capped at 1800000 ms (30 minutes).
                        ChannelConfig.intervalMillis = (int) ((float) ChannelConfig.intervalMillis * 1.2F);
                        if (ChannelConfig.intervalMillis > 1800000) {
                            ChannelConfig.intervalMillis = 1800000;
                        }
                    }

                    this.provider.sendDelayedMessage(200, ChannelConfig.intervalMillis);
                    break;
                case 300:
                    String config = ChannelApi.requestConfig(context, ChannelManager.getInstance().getProductId(context), ChannelManager.getInstance().getChannelId(context));
                    this.provider.handleConfig(context, config);
                    ChannelLog.verbose("Channel_Provider", "sendEmptyMessageDelayedP:300,86400000");
                    // Config is requested again after 86400000 ms (one day) whatever handleConfig
                    // returned.
                    this.provider.sendDelayedMessage(300, 86400000L);
                    break;
                case 400:
                    // requestDeviceId queues its own hourly retry on failure.
                    this.provider.requestDeviceId(context);
                    break;
                case 500:
                    if (!this.provider.sendReferrer(context)) {
                        // Example: the first failure sets retryCount to 1 and waits 30000 ms. The
                        // eighth failure waits 86400000 ms, and the ninth stops retrying.
                        ++provider.retryCount;
                        if (provider.retryCount < ChannelProvider.retryDelays.length) {
                            this.provider.sendDelayedMessage(500, ChannelProvider.retryDelays[provider.retryCount]);
                        }
                    }
                    break;
                case 600:
                    this.provider.requestAdInfo(context);
                    // Ad info is refreshed every 86400000 ms, one day.
                    this.provider.sendDelayedMessage(600, 86400000L);
                    break;
                case 700:
                    // The account login reads the credentials that earlier steps stored in
                    // FileDataTable.
                    accountType = ChannelDatabase.getFileData(context, "sql_key_account_type");
                    String account = ChannelDatabase.getFileData(context, "sql_key_account_account");
                    String mobile = ChannelDatabase.getFileData(context, "sql_key_account_mobile");
                    String openId = ChannelDatabase.getFileData(context, "sql_key_account_open_id");
                    String openToken = ChannelDatabase.getFileData(context, "sql_key_account_open_token");
                    String playerId = ChannelDatabase.getFileData(context, "sql_key_account_player_id");
                    String gameKey = ChannelDatabase.getFileData(context, "sql_key_account_game_key");
                    String loginResult = this.provider.requestAccountLogin(context, accountType, account, mobile, openId, openToken, playerId);
                    // Success chains the game login 100 ms later. Failure retries the account
                    // login after a minute and reports a failed statistic.
                    if (this.provider.handleAccountLogin(context, loginResult)) {
                        this.provider.sendDelayedMessage(800, 100L);
                    } else {
                        this.provider.sendDelayedMessage(700, 60000L);
                        // The mode is "3" when the account type is "2", and "4" otherwise.
                        this.provider.sendStatistics(context, gameKey, accountType.equals("2") ? "3" : "4", playerId, false);
                    }
                    break;
                case 800:
                    accountType = ChannelDatabase.getFileData(context, "sql_key_account_type");
                    String loginOpenId = ChannelDatabase.getFileData(context, "sql_key_account_open_id");
                    String loginPlayerId = ChannelDatabase.getFileData(context, "sql_key_account_player_id");
                    // This reads the game player id and token that a successful account login or
                    // an earlier game login stored.
                    String gamePlayerId = ChannelDatabase.getFileData(context, "sql_key_account_game_player_id");
                    String loginGameKey = ChannelDatabase.getFileData(context, "sql_key_account_game_key");
                    String token = ChannelDatabase.getFileData(context, "sql_key_account_token");
                    String gameLoginResult = this.provider.requestGameLogin(accountType, loginGameKey, loginPlayerId, gamePlayerId, loginOpenId, token);
                    // Success only reports the statistic. Failure retries the game login after a
                    // minute and reports failure.
                    if (this.provider.handleGameLogin(context, gameLoginResult)) {
                        this.provider.sendStatistics(context, loginGameKey, accountType.equals("2") ? "3" : "4", loginPlayerId, true);
                    } else {
                        this.provider.sendDelayedMessage(800, 60000L);
                        this.provider.sendStatistics(context, loginGameKey, accountType.equals("2") ? "3" : "4", loginPlayerId, false);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
