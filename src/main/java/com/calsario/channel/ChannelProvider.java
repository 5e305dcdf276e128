/*
 * Runs a content provider that keeps analytics events and key/value file data in SQLite, and
 * drives most network work from one background handler thread. onCreate registers the URI codes,
 * opens DbHelper, starts the thread and queues message 100. MessageHandler then calls back into
 * startSchedules, uploadEvents, handleConfig, requestDeviceId, sendReferrer and the login methods,
 * and queues follow-ups through sendDelayedMessage. Other components reach the tables through
 * query, insert, update and delete, and trigger actions through call or through an insert that
 * carries a "call" value. The handler, retryCount and the installSent guard are state shared
 * across these paths.
 */
package com.calsario.channel;

import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.UriMatcher;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.norbelor.analytics.Analytics;

public class ChannelProvider extends ContentProvider {
    /**
     * Maps "<authority>/EventTable" to 0 and "<authority>/FileDataTable" to 1, and these codes
     * index tableNames. Paths are only added in onCreate, so nothing matches before that.
     */
    private static final UriMatcher uriMatcher;
    /**
     * Holds referrer retry delays in ms. A failed attempt raises retryCount to n, and
     * MessageHandler then waits retryDelays[n]. After the ninth failure n reaches 9 and no further
     * retry is queued.
     */
    final static Long[] retryDelays;
    /**
     * Stays null until startHandlerThread runs, and sendDelayedMessage silently drops any request
     * while it is null.
     */
    private Handler handler = null;
    private static final String TABLE_EVENT = "EventTable";
    private static final String TABLE_FILE_DATA = "FileDataTable";
    private static final String[] tableNames;
    private DbHelper dbHelper;
    /**
     * Guards sendInstallIfNeeded within this process only; the persisted is_send_install flag
     * covers restarts.
     */
    private boolean installSent = false;
    /**
     * Counts failed referrer sends; MessageHandler increments it and this class never resets it.
     */
    int retryCount = 0;
    private BroadcastReceiver connectivityReceiver = null;

    public ChannelProvider() {
    }

    /**
     * Order matters here. The handler must exist before sendDelayedMessage, or message 100 is
     * dropped. The receiver must also be built before startSchedules registers it, which happens
     * when message 100 runs 50 ms later.
     */
    public boolean onCreate() {
        ChannelLog.debug("Channel_Provider","Provider onCreate.....");
        String uriPrefix = ChannelUtils.getAuthority(getContext());
        // Without an authority no codes are registered, so matchTable returns -1. query and insert
        // then return null, and delete and update return 0.
        if(!(TextUtils.isEmpty(uriPrefix))) {
            uriMatcher.addURI(uriPrefix, TABLE_EVENT, 0);
            uriMatcher.addURI(uriPrefix, TABLE_FILE_DATA, 1);
        }

        this.dbHelper = new DbHelper(this, this.getContext());

        this.startHandlerThread();
        this.createReceiver();
        this.sendDelayedMessage(100, 50L);

        return true;
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        ChannelLog.debug("Channel_Provider", "attachInfo.....");
        super.attachInfo(context, info);
    }

    /**
     * Runs on the handler thread through message 100. It queues no upload itself;
     * ConnectivityReceiver queues message 200.
     */
    final void startSchedules() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            this.getContext().registerReceiver(this.connectivityReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ChannelDatabase.resetSendingState(this.getContext());
        // Resets the upload interval to its 60000 ms base, and reuses that value to delay the
        // first ad-info fetch by one minute. MessageHandler repeats the fetch daily after that.
        ChannelConfig.intervalMillis = 60000;
        this.sendDelayedMessage(600, ChannelConfig.intervalMillis);
        ChannelManager manager = ChannelManager.getInstance();
        // An install send is queued only for a promotion package or when a stored referrer value
        // exists.
        if (manager.isPromotionPackage(this.getContext()) || !TextUtils.isEmpty(ChannelDatabase.getFileData(this.getContext(), "receive_reffer"))) {
            this.sendInstallIfNeeded();
        }
    }

    /**
     * Removing any pending message with the same code makes each code debounce, so at most one is
     * pending. The delay counts from the latest call. Example: three connectivity changes within
     * 10 s leave one upload, 60 s after the last change.
     */
    void sendDelayedMessage(int what, long delayMillis) {
        if (handler != null) {
            ChannelLog.verbose("Channel_Provider", "sendEmptyMessageDelayed:" + what + "," + delayMillis);
            handler.removeMessages(what);
            handler.sendEmptyMessageDelayed(what, delayMillis);
        }
    }

    /**
     * Only builds the receiver; startSchedules registers it. If construction throws, the field
     * stays null, and the registration in startSchedules sits inside a try.
     */
    private void createReceiver() {
        try {
            this.connectivityReceiver = new ConnectivityReceiver(this);
        } catch (Throwable e) {
            ChannelLog.logThrowable("system.err", e);
            e.printStackTrace();
        }

    }

    /**
     * Every MessageHandler case runs serially on this one looper thread. Network calls therefore
     * never overlap, and they do not block provider callers.
     */
    private void startHandlerThread() {
        HandlerThread thread = new HandlerThread("channelSDK");
        thread.start();
        this.handler = new MessageHandler(this, thread.getLooper());
    }

    /**
     * Reports a login outcome through Analytics.logEvent, with the succeeded flag encoded as "1"
     * or "0".
     */
    final void sendStatistics(Context context, String gameKey, String mode, String playerId, boolean succeeded) {
        HashMap params = new HashMap(3);
        params.put("G", gameKey);
        params.put("Y", playerId);
        params.put("M", mode);
        params.put("S", succeeded ? "1" : "0");
        Analytics.logEvent(context, "GIB", params);
    }

    /**
     * Returns true only when the server replies exactly "ok". It then persists is_send_install=1
     * so that sendInstallIfNeeded skips after a restart. Exceptions yield false, which makes
     * MessageHandler schedule a retry.
     */
    final boolean sendReferrer(Context context) {
        boolean sent = false;

        try {
            String result = ChannelApi.sendReferrer(context);
            ChannelLog.debug("Channel_Provider", "sendReffer result: " + result);
            if ("ok".equals(result)) {
                ChannelDatabase.saveFileData(context, "is_send_install", "1");
                sent = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sent;
    }

    /**
     * Each failure path queues message 400 again in one hour (3600000 ms): an empty response,
     * success false, or any network or JSON exception. A success queues nothing more.
     */
    final void requestDeviceId(Context context) {
        try {
            String response = ChannelApi.requestUserId(context);
            if (!TextUtils.isEmpty(response)) {
                JSONObject json = new JSONObject(response);
                if (json.getBoolean("success")) {
                    String userId = json.getString("userId");
                    // setPackage limits the broadcast to this app's own package.
                    context.sendBroadcast((new Intent("com.norbelor.analysis.action.DEVICE_ID_CHANGE")).setPackage(context.getPackageName()).putExtra("com.norbelor.analysis.extra.DEVICE_ID", userId));
                    ChannelManager manager = ChannelManager.getInstance();
                    manager.setUserId(context, userId);
                    // is_new_user becomes "1" only when statusCode is exactly 200; any other code
                    // stores "0".
                    ChannelDatabase.saveFileData(context, "is_new_user", json.getInt("statusCode") == 200 ? "1" : "0");
                } else {
                    this.sendDelayedMessage(400, 3600000L);
                }
            } else {
                this.sendDelayedMessage(400, 3600000L);
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.sendDelayedMessage(400, 3600000L);
        }

    }

    /**
     * Returns true after an "ok" reply or when there is nothing to send. It returns false when
     * uploads are disabled, on a non-ok or empty reply, or on any error. MessageHandler uses the
     * result to reset or stretch the upload interval.
     */
    final boolean uploadEvents(Context context) {
        boolean success = false;

        try {
            if (!ChannelUtils.isUploadEnabled(context)) {
                return success;
            } else {
                ArrayList events = new ArrayList();
                long offset = ChannelUtils.getTimeOffset(context);
                // eventTime is the local clock plus the stored offset. Event selection, the
                // check-in test and the check-in value all use this adjusted time.
                long eventTime = System.currentTimeMillis() + offset;
                int hasCheckin = 0;
                // The current network type indexes ChannelConfig.levelCodes, which picks the level
                // passed to the event selection.
                List pending = ChannelDatabase.selectByTimeAndNet(context, eventTime, ChannelConfig.levelCodes[ChannelUtils.getNetworkType(context)]);
                if (pending != null) {
                    for (Iterator iterator = pending.iterator(); iterator.hasNext(); ) {
                        EventRecord record = (EventRecord) iterator.next();
                        // Cap a single upload by payload size and event count
                        if (events.toString().length() >= 512000 || events.size() >= 1000) {
                            // The size check runs before each add, so the last record may push the
                            // batch past 512000 characters. The count never exceeds 1000.
                            break;
                        }

                        ChannelLog.debug("Channel_Provider", "list.toString().length:" + events.toString().length());
                        events.add(record);
                        // Marks the record as send state 1 before the request. After an "ok" reply
                        // deleteSentEvents runs; otherwise resetExpiredSendState runs.
                        ChannelDatabase.updateSendState(context, record, 1);
                    }
                }

                long checkinTime = ChannelUtils.parseLong(ChannelDatabase.getFileData(context, "checkin_time"));
                // 21600000 ms is six hours. Example: with checkin_time at 1000 and eventTime at
                // 21601001, the difference of 21600001 exceeds the limit, so a check-in event is
                // added.
                if (eventTime - checkinTime > 21600000L) {
                    String checkinKey = ChannelManager.getInstance().getCheckinKey(context);
                    if (!TextUtils.isEmpty(checkinKey)) {
                        hasCheckin = 1;
                        long recordTime = System.currentTimeMillis() + offset;
                        EventRecord checkin = new EventRecord();
                        // A type 4 check-in event carries the encoded eventTime as its value and
                        // the current network type.
                        checkin.setEventType(4);
                        checkin.setTime(recordTime);
                        checkin.setKey(checkinKey);
                        checkin.setValue(ChannelCrypto.encode(String.valueOf(eventTime)));
                        checkin.setNet(ChannelUtils.getNetworkType(context));
                        events.add(checkin);
                    }
                }

                if (events == null || events.size() <= 0) {
                    // With no pending events and no check-in due, the method reports success, so
                    // the interval resets to 60000 ms.
                    return true;
                }

                ChannelLog.debug("Channel_Provider", "size:" + events.size());
                String payload = this.buildEventPayload(events);
                ChannelLog.debug("Channel_Provider", "data:" + payload);
                if (!TextUtils.isEmpty(payload)) {
                }

                String response = ChannelApi.uploadEvents(context, payload);
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject json = new JSONObject(response);
                        long serverDate = json.getLong("date");
                        if ("ok".equals(json.getString("content"))) {
                            if (hasCheckin != 0) {
                                // checkin_time advances only after an "ok" reply, so a failed
                                // check-in is retried on the next run.
                                ChannelDatabase.saveFileData(context, "checkin_time", String.valueOf(eventTime));
                            }

                            eventTime = System.currentTimeMillis();
                            ChannelDatabase.deleteSentEvents(context);
                            success = true;
                        } else {
                            ChannelDatabase.resetExpiredSendState(context);
                        }

                        // Saves the server date minus the local clock whether or not the content
                        // was "ok".
                        ChannelDatabase.saveFileData(context, "sql_offset_time", String.valueOf(serverDate - System.currentTimeMillis()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // An empty response is handled like a non-ok reply.
                    ChannelDatabase.resetExpiredSendState(context);
                }
                return success;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return success;
        }
    }

    /**
     * Returns true only when the config is non-empty, is not the literal "null", and parses as
     * JSON.
     */
    boolean handleConfig(Context context, String config) {
        ChannelLog.verbose("Channel_Provider", "config:" + config);
        if (!TextUtils.isEmpty(config) && !"null".equals(config)) {
            try {
                // The request time is saved before parsing. An unparsable reply therefore still
                // postpones the daily refresh in ConnectivityReceiver.
                ChannelDatabase.saveFileData(context, "configResquestTime", String.valueOf(System.currentTimeMillis()));
                JSONObject json = new JSONObject(config);
                // optString yields "" for a missing field, so an absent version or keys value is
                // stored as an empty string.
                String value = json.optString("config_ver");
                ChannelDatabase.saveFileData(context, "sql_config_ver", value);
                ChannelLog.verbose("Channel_Provider", "ver:" + value);
                value = json.optString("keys");
                ChannelLog.verbose("Channel_Provider", "keys:" + value);
                ChannelDatabase.saveFileData(context, "sql_keys", value);
                Iterator iterator = ChannelUtils.parseMap(value).entrySet().iterator();

                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    // Every key whose value is not enabled has its stored events deleted, so they
                    // are never uploaded.
                    if (!ChannelUtils.isValueEnabled((String) entry.getValue())) {
                        ChannelDatabase.deleteEventsByKey(context, (String) entry.getKey());
                    }
                }

                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Concatenates one formatted string per record with no separator. ext_key is read once and
     * passed to every record.
     */
    private String buildEventPayload(List events) {
        StringBuilder builder = new StringBuilder();
        String extKey = ChannelDatabase.getFileData(this.getContext(), "ext_key");

        EventRecord record;
        // The for-update clause appends the record that the body just read, so each record is
        // appended once, in list order.
        for (Iterator iterator = events.iterator(); iterator.hasNext(); builder.append(ChannelUtils.formatEvent(record.getEventType(), record.getTime(), record.getKey(), record.getValue(), record.getNet(), extKey))) {
            record = (EventRecord) iterator.next();
        }
        return builder.toString();
    }

    /**
     * Returns null for an unmatched URI, a database that cannot be opened, or a failed query.
     */
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        int match = matchTable(uri);
        if (match >= 0 && match <= tableNames.length) {
            SQLiteDatabase db = this.dbHelper.getReadableDatabase();
            if (db != null) {
                try {
                    cursor = db.query(tableNames[match], projection, selection, selectionArgs, null, null, sortOrder);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            cursor = null;
        }

        return cursor;
    }

    public String getType(Uri uri) {
        return null;
    }

    public Uri insert(Uri uri, ContentValues values) {
        Uri result = null;
        int match = matchTable(uri);
        if (match >= 0 && match <= tableNames.length) {
            // A "call" value runs handleCall instead of inserting and returns null. This lets
            // clients trigger actions through insert.
            if (values.containsKey("call")) {
                this.handleCall(values.getAsString("call"));
            } else {
                SQLiteDatabase db = this.dbHelper.getWritableDatabase();
                if (db != null) {
                    try {
                        long rowId = db.insert(tableNames[match], "_id", values);
                        // On success the result is the URI with the new row id appended; a failed
                        // insert (-1) leaves it null.
                        if (rowId > 0L) {
                            result = uri.buildUpon().appendPath(String.valueOf(rowId)).build();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            result = null;
        }

        return result;
    }

    /**
     * Returns the deleted row count, or 0 for an unmatched URI or an error.
     */
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        int match = matchTable(uri);
        if (match >= 0 && match <= tableNames.length) {
            SQLiteDatabase db = this.dbHelper.getWritableDatabase();
            if (db != null) {
                try {
                    count = db.delete(tableNames[match], selection, selectionArgs);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return count;
    }

    /**
     * Returns the updated row count, or 0 for an unmatched URI or an error.
     */
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = 0;
        int match = matchTable(uri);
        if (match >= 0 && match <= tableNames.length) {
            SQLiteDatabase db = this.dbHelper.getWritableDatabase();
            if (db != null) {
                try {
                    count = db.update(tableNames[match], values, selection, selectionArgs);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return count;
    }

    /**
     * Returns the UriMatcher code, or -1 when there is no match or matching throws.
     */
    private int matchTable(Uri uri) {
        try {
            int match = uriMatcher.match(uri);
            if (match >= 0 && match < tableNames.length * 2) {
                return match;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * Every method name goes through handleCall first, and unknown names are ignored. The base
     * ContentProvider.call result, null, is returned.
     */
    public Bundle call(String method, String arg, Bundle extras) {
        this.handleCall(method);
        return super.call(method, arg, extras);
    }

    private void handleCall(String method) {
        if ("call_get_key_config".equals(method)) {
            this.sendDelayedMessage(300, 100L);
        } else if ("call_user_id".equals(method)) {
            this.sendDelayedMessage(400, 100L);
        } else if ("call_appsflyer".equals(method)) {
            this.sendInstallIfNeeded();
        } else if ("call_account_login".equals(method)) {
            // Clearing both 700 and 800 keeps a pending game login from an earlier attempt from
            // running before the new account login.
            this.handler.removeMessages(700);
            this.handler.removeMessages(800);
            this.sendDelayedMessage(700, 100L);
        }
    }

    final String requestAccountLogin(Context context, String accountType, String account, String mobile, String openId, String openToken, String playerId) {
        return ChannelApi.accountLogin(context, accountType, account, mobile, openId, openToken, playerId);
    }

    final String requestGameLogin(String accountType, String gameKey, String playerId, String gamePlayerId, String openId, String token) {
        return ChannelApi.gameLogin(accountType, gameKey, playerId, gamePlayerId, openId, token);
    }

    /**
     * Saves the token and profile fields even when success is false; only a JSON error skips them.
     */
    final boolean handleAccountLogin(Context context, String response) {
        boolean success = false;

        try {
            if (!TextUtils.isEmpty(response)) {
                ChannelLog.verbose("Channel_Provider", "read result : " + response);
                JSONObject json = new JSONObject(response);
                success = json.optBoolean("success");
                ChannelDatabase.saveFileData(context, "sql_key_account_token", json.optString("token"));
                JSONObject user = json.optJSONObject("user");
                String playerId;
                // playerId comes from the nested user object when one is present, otherwise from
                // the top level.
                if (user != null) {
                    playerId = user.optString("playerId");
                    ChannelDatabase.saveFileData(context, "sql_key_account_account", user.optString("account"));
                    ChannelDatabase.saveFileData(context, "sql_key_account_mobile", user.optString("mobile"));
                    ChannelDatabase.saveFileData(context, "sql_key_account_nick_name", user.optString("nickName"));
                    ChannelDatabase.saveFileData(context, "sql_key_account_avatar", user.optString("avatar"));
                    ChannelDatabase.saveFileData(context, "sql_key_account_open_id", user.optString("openId"));
                } else {
                    playerId = json.optString("playerId");
                }

                ChannelDatabase.saveFileData(context, "sql_key_account_player_id", playerId);
                HashMap params = new HashMap(1);
                params.put("PI", playerId);
                ChannelManager manager = ChannelManager.getInstance();
                // Passes the player id to ChannelManager as the PI extra parameter.
                manager.setExtraParams(context, params);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return success;
    }

    /**
     * Saves the game fields even when success is false, and sets both GPI and PI extra parameters.
     */
    final boolean handleGameLogin(Context context, String response) {
        boolean success = false;

        try {
            if (!TextUtils.isEmpty(response)) {
                ChannelLog.verbose("Channel_Provider", "read result : " + response);
                JSONObject json = new JSONObject(response);
                success = json.optBoolean("success");
                String gamePlayerId = json.optString("gamePlayerId");
                ChannelDatabase.saveFileData(context, "sql_key_account_game_player_id", gamePlayerId);
                // noticeStatus and loginTime are stored as text; optBoolean and optLong turn
                // missing values into false and 0.
                ChannelDatabase.saveFileData(context, "sql_key_account_notice_status", String.valueOf(json.optBoolean("noticeStatus")));
                ChannelDatabase.saveFileData(context, "sql_key_account_game_token", json.optString("token"));
                ChannelDatabase.saveFileData(context, "sql_key_account_login_time", String.valueOf(json.optLong("loginTime")));
                HashMap params = new HashMap(2);
                params.put("GPI", gamePlayerId);
                params.put("PI", json.optString("playerId"));
                ChannelManager manager = ChannelManager.getInstance();
                manager.setExtraParams(context, params);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return success;
    }

    void sendInstallIfNeeded() {
        // Only a stored flag that parses to exactly 1 counts as already sent.
        boolean alreadySent = ChannelUtils.parseInt(ChannelDatabase.getFileData(this.getContext(), "is_send_install")) == 1;
        if (!this.installSent && !alreadySent) {
            ChannelLog.debug("Channel_Provider", "sendInstall.........");
            this.installSent = true;
            // Queues the first referrer attempt 10 s later, and later attempts follow retryDelays.
            this.sendDelayedMessage(500, 10000L);
        }
    }

    /**
     * The fetch runs on an AsyncTask, so it does not hold up the handler thread.
     */
    public void requestAdInfo(Context context) {
        new AdInfoTask(this, context).execute();
    }

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        retryDelays = new Long[]{10000L, 30000L, 30000L, 120000L, 300000L, 1200000L, 3600000L, 21600000L, 86400000L};
        tableNames = new String[]{TABLE_EVENT, TABLE_FILE_DATA};
    }
}
