/*
 * Single shared entry point that apps call to set identity and promotion settings and to record
 * analytics events. Each setting lives in a field and in FileDataTable through ChannelDatabase;
 * most getters refresh the field from storage and fall back to the field when nothing is stored.
 * Recording an event checks the table size, prunes old rows when it reaches 12000, looks the key
 * up in the sql_keys map, and stores the event only when that key's info is valid, with a
 * non-empty value encrypted. Some steps ask the content provider to act by inserting a
 * FileDataTable row that holds only a call value, and loadConfig can override product, channel and
 * promotion values from a bundled resource.
 */
package com.calsario.channel;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Created lazily as a singleton; its fields act as caches of FileDataTable entries, so a new
 * process starts with default values until a getter reads storage.
 */
public class ChannelManager {
    private static ChannelManager instance;
    private String promotionChannel;
    private String promotionId;
    private String productId;
    private String channelId;
    private int versionCode;
    private String userId;
    private String checkinKey;
    private String advertisingId;
    /**
     * -2 is the value before any read; getOptOutEnabled replaces it with whatever
     * ChannelUtils.toInt gives for the stored text.
     */
    private int optOutEnabled = -2;
    private boolean isPromotionPackage = false;

    /**
     * Stores product, channel and version code, each only when it differs from the cached field,
     * then requests a user id if none is stored and always requests the key configuration.
     * productId and channelId must not be null, because their setters call equals on the new
     * value.
     */
    public void init(Context context, String productId, String channelId, int versionCode) {
        ChannelLog.debug("Channel_ChannelS", "init.....");

        setProductId(context, productId);
        setChannelId(context, channelId);
        setVersionCode(context, versionCode);

        // A missing entry and a stored "" both trigger the request, so an empty id counts as no
        // id.
        if (TextUtils.isEmpty(ChannelDatabase.getFileData(context, "userId"))) {
            ContentValues values = new ContentValues();
            values.put("call", "call_user_id");
            context.getContentResolver().insert(
                    ChannelUtils.getUri(context, "FileDataTable"),
                    values);
        }

        ContentValues values = new ContentValues();
        values.put("call", "call_get_key_config");
        context.getContentResolver().insert(
                ChannelUtils.getUri(context, "FileDataTable"),
                values);
    }

    public void initPromotion(Context context, boolean isPromotionPackage, String promotionId, String promotionChannel) {
        setPromotionId(context, promotionId);
        setPromotionChannel(context, promotionChannel);
        setPromotionPackage(context, isPromotionPackage);
    }

    public void setCheckinKey(Context context, String checkinKey) {
        this.checkinKey = checkinKey;
        ChannelDatabase.saveFileData(context, "checkin_key", checkinKey);
    }

    /**
     * sdk debug
     */
    public void setLogEnabled(boolean enabled) {
        ChannelConfig.logEnabled = enabled;
    }

    void setUserId(Context context, String userId) {
        this.userId = userId;
        ChannelDatabase.saveFileData(context, "userId", userId);
    }

    /**
     * Compares with the cached field, not with storage; a fresh instance holds 0, so version code
     * 0 is never written through this path.
     */
    private void setVersionCode(Context context, int newVersionCode) {
        if (newVersionCode != versionCode) {
            versionCode = newVersionCode;
            ChannelDatabase.saveFileData(context, "version_code", String.valueOf(versionCode));
        }
    }

    /**
     * A non-empty stored value wins; otherwise the cached field is returned, which is 0 on a fresh
     * instance that has not been initialised.
     */
    public int getVersionCode(Context context) {
        String storageVersionCode = ChannelDatabase.getFileData(context, "version_code");
        if (!TextUtils.isEmpty(storageVersionCode)) {
            versionCode = ChannelUtils.toInt(storageVersionCode);
        }
        return versionCode;
    }

    /**
     * Skips the write when the id matches the cached field, even if storage holds a different
     * value.
     */
    private void setProductId(Context context, String newProductId) {
        if (!newProductId.equals(productId)) {
            productId = newProductId;
            ChannelDatabase.saveFileData(context, "prodouctId", productId);
        }
    }

    public String getProductId(Context context) {
        // Reads under the key prodouctId, the exact spelling setProductId writes, so the two must
        // change together.
        String storagePrId = ChannelDatabase.getFileData(context, "prodouctId");
        if (!TextUtils.isEmpty(storagePrId)) {
            productId = storagePrId;
        }
        return productId;
    }

    private void setChannelId(Context context, String newChannelId) {
        if (!newChannelId.equals(channelId)) {
            channelId = newChannelId;
            ChannelDatabase.saveFileData(context, "channelId", channelId);
        }
    }

    String getChannelId(Context context) {
        String storageChId = ChannelDatabase.getFileData(context, "channelId");
        if (!TextUtils.isEmpty(storageChId)) {
            channelId = storageChId;
        }
        return channelId;
    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static ChannelManager getInstance() {
        if (instance == null) {
            instance = new ChannelManager();
        }
        return instance;
    }

    /**
     * Event type 3 with an empty value, which recordEvent stores as "" without encryption.
     */
    public void onEvent(Context context, String key) {
        recordEvent(context, key, "", 3);
    }

    /**
     * Event type 4; the value is encrypted before storage unless it is empty.
     */
    public void onEventWithValue(Context context, String key, String value) {
        recordEvent(context, key, value, 4);
    }

    /**
     * Drops the event when key is empty or when its entry in the sql_keys map fails
     * ChannelUtils.isValidKey; otherwise the key's time and net settings are written into the row.
     * Example: with 12000 rows already stored, the call first deletes up to 3000 of the oldest
     * type 3, 4 and 5 rows and then inserts.
     */
    private void recordEvent(Context context, String key, String value, int eventLevel) {

        ChannelLog.info("Channel_ChannelS", "onEvent:" + key + "," + value + "," + eventLevel);
        if (TextUtils.isEmpty(key)) {
            return;
        }
        try {
            int size = ChannelDatabase.countEvents(context);
            if (size >= 12000) {

                ChannelDatabase.deleteSpecialEvents(context);
            }
            // get key info
            String sqlKeys = ChannelDatabase.getFileData(context, "sql_keys");
            Map<String, String> keysMap = ChannelUtils.toMap(sqlKeys);
            String keyInfo = keysMap.get(key);

            boolean isValidKey = ChannelUtils.isValidKey(keyInfo);
            if (!isValidKey) {
                return;
            }

            long days = ChannelUtils.getKeyTime(keyInfo);
            int net = ChannelUtils.getKeyNet(keyInfo);

            // Event dates are the device clock shifted by ChannelUtils.getTimeOffset, so every
            // date written through this class carries that same offset.
            long time = ChannelUtils.getTimeOffset(context);
            long date = System.currentTimeMillis() + time;

            // insertEvent then skips the row if this key already has an event with the same date
            // value.
            ChannelDatabase.insertEvent(context,
                    date,
                    key,
                    TextUtils.isEmpty(value) ? "" : ChannelCrypto.encrypt(value),
                    days,
                    eventLevel,
                    net);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps the single map in a one-element list so it is stored as a type 5 event, exactly as
     * onEventWithList stores it.
     */
    public void onEventWithMap(Context context, String key, Map<String, String> map) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        list.add(map);
        onEventWithList(context, key, list);
    }

    /**
     * Same flow as recordEvent with type 5 and the list serialised by ChannelUtils.listToString,
     * except that the date is taken before the size check and prune, and the key info is parsed
     * before its validity is checked.
     */
    public void onEventWithList(Context context, String key, List<Map<String, String>> list) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        long time = ChannelUtils.getTimeOffset(context);
        long date = System.currentTimeMillis() + time;

        try {
            int size = ChannelDatabase.countEvents(context);
            if (size >= 12000) {
                ChannelDatabase.deleteSpecialEvents(context);
            }
            // get key info
            String sqlKeys = ChannelDatabase.getFileData(context, "sql_keys");
            Map<String, String> keysMap = ChannelUtils.toMap(sqlKeys);
            String keyInfo = keysMap.get(key);
            long days = ChannelUtils.getKeyTime(keyInfo);
            int net = ChannelUtils.getKeyNet(keyInfo);
            boolean isValidKey = ChannelUtils.isValidKey(keyInfo);
            if (isValidKey) {
                String value = ChannelUtils.listToString(list);
                ChannelLog.info("Channel_ChannelS", "onEvent:" + key + "," + value + ",5");
                ChannelDatabase.insertEvent(context, date,
                        key, TextUtils.isEmpty(value) ? "" : ChannelCrypto.encrypt(value),
                        days, 5, net);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the whole ext_key entry with the serialised map; nothing is merged with earlier
     * extra params.
     */
    public void setExtraParams(Context context, Map<String, String> extraParams) {
        String value = ChannelUtils.mapToString(extraParams);
        ChannelDatabase.saveFileData(context, "ext_key", value);
    }

    /**
     * Unlike the other getters, the cached id wins over storage; only an empty cache reads
     * storage, and when that is empty too a user-id request row is inserted and the empty value is
     * returned as it is.
     */
    public String getUserId(Context context) {

        if (TextUtils.isEmpty(userId)) {
            userId = ChannelDatabase.getFileData(context, "userId");
        }
        if (TextUtils.isEmpty(userId)) {
            ContentValues values = new ContentValues();
            values.put("call", "call_user_id");
            context.getContentResolver().insert(
                    ChannelUtils.getUri(context, "FileDataTable"),
                    values);
        }
        return userId;
    }

    /**
     * Same pattern as the other getters: a non-empty stored key replaces the cached one, otherwise
     * the last value set in this process is returned.
     */
    String getCheckinKey(Context context) {
        String checkinKeyS = ChannelDatabase.getFileData(context, "checkin_key");
        if (!TextUtils.isEmpty(checkinKeyS)) {
            checkinKey = checkinKeyS;
        }
        return checkinKey;
    }

    void setAdvertisingId(Context context, String advertisingId) {
        this.advertisingId = advertisingId;
        ChannelDatabase.saveFileData(context, "advertising_id", advertisingId);
    }

    public String getAdvertisingId(Context context) {
        String storageAdId = ChannelDatabase.getFileData(context, "advertising_id");
        if (!TextUtils.isEmpty(storageAdId)) {
            advertisingId = storageAdId;
        }
        return advertisingId;
    }

    void setOptOutEnabled(Context context, int optOutEnabled) {
        this.optOutEnabled = optOutEnabled;
        ChannelDatabase.saveFileData(context, "optoutenabled", String.valueOf(optOutEnabled));
    }

    /**
     * Always overwrites the cached value with the parsed stored text, so the -2 starting value
     * lasts only until the first call.
     */
    int getOptOutEnabled(Context context) {
        int storageOptOutEnabled = ChannelUtils.toInt(ChannelDatabase.getFileData(context, "optoutenabled"));
        optOutEnabled = storageOptOutEnabled;
        return optOutEnabled;
    }

    private void setPromotionChannel(Context context, String promotionChannel) {
        this.promotionChannel = promotionChannel;
        ChannelDatabase.saveFileData(context, "promotion_channel", promotionChannel);
    }

    public String getPromotionChannel(Context context) {
        String storageChannel = ChannelDatabase.getFileData(context, "promotion_channel");
        if (!TextUtils.isEmpty(storageChannel)) {
            promotionChannel = storageChannel;
        }
        return promotionChannel;
    }

    private void setPromotionId(Context context, String promotionId) {
        this.promotionId = promotionId;
        ChannelDatabase.saveFileData(context, "promotion_id", promotionId);
    }

    public String getPromotionId(Context context) {
        String storagePromotionId = ChannelDatabase.getFileData(context, "promotion_id");
        if (!TextUtils.isEmpty(storagePromotionId)) {
            promotionId = storagePromotionId;
        }
        return promotionId;
    }

    /**
     * Reads the previous flag from storage rather than the field, so a switch from promotion to
     * non-promotion is detected even after a restart, and then a D1 event records the promotion id
     * joined to the source. Every call stores the flag as 1 or 0, and each call made while it is
     * on inserts the provider request row below.
     */
    private void setPromotionPackage(Context context, boolean isPromotionPackage) {
        if (isPromotionPackage(context) && !isPromotionPackage) {
            // leaving promotion mode: record the promotion source as a "D1" event
            String promotionSouce = getPromotionSource(context);
            String source = "";
            // The decoded pid_c text is split on commas and its second field is the source: for
            // x,y,z the event value is the promotion id followed by _y, and with fewer than two
            // fields, including the default unknow, it ends in a bare _.
            String[] sources = promotionSouce.split(",");
            if (sources.length >= 2) {
                source = sources[1];
            }
            // Goes through recordEvent, so the event is dropped unless D1 has a valid entry in the
            // sql_keys map.
            onEventWithValue(context, "D1", getPromotionId(context) + "_" + source);
        }
        this.isPromotionPackage = isPromotionPackage;
        ChannelDatabase.saveFileData(context, "is_promotion_package", isPromotionPackage ? "1" : "0");
        if (this.isPromotionPackage) {
            ContentValues values = new ContentValues();
            values.put("call", "call_appsflyer");
            context.getContentResolver().insert(
                    ChannelUtils.getUri(context, "FileDataTable"),
                    values);
        }

    }

    /**
     * Only stored text that ChannelUtils.toInt turns into 1 counts as true; the cached field is
     * refreshed from storage on every call.
     */
    boolean isPromotionPackage(Context context) {
        int storageIsPromotionPackage = ChannelUtils.toInt(ChannelDatabase.getFileData(context, "is_promotion_package"));
        isPromotionPackage = (storageIsPromotionPackage == 1);
        return isPromotionPackage;
    }

    static boolean isGooglePlay(String source) {
        // Both the plain and the plus-encoded form of (not set) match, so an unset source value
        // counts as Google Play here and as organic in isOrganic.
        return source.equals("google-play") || source.equals("(not set)") || source.equals("(not+set)");
    }

    static boolean isOrganic(String source) {
        return source.equals("organic") || source.equals("(not set)") || source.equals("(not+set)");
    }

    /**
     * Returns the URL-decoded pid_c entry, or unknow when the entry is empty or missing or
     * decoding throws.
     */
    String getPromotionSource(Context context) {
        String source = "unknow";
        try {
            String pidC = ChannelDatabase.getFileData(context, "pid_c");
            if (!TextUtils.isEmpty(pidC)) {
                source = URLDecoder.decode(pidC);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return source;
    }

    /**
     * Parses the hola.conf resource as JSON whose pinfo member is itself a JSON string; each
     * non-empty field overrides the stored product, channel, promotion id or sub-channel.
     */
    public void loadConfig(Context context) {
        String configText = ChannelUtils.readResourceFile("hola.conf", context.getResources());
        if (!TextUtils.isEmpty(configText)) {
            try {
                JSONObject jsonObject = new JSONObject(configText);
                String pInfoStr = jsonObject.optString("pinfo");
                if (!TextUtils.isEmpty(pInfoStr)) {
                    JSONObject json = new JSONObject(pInfoStr);
                    String productId = json.optString("productId");
                    if (!TextUtils.isEmpty(productId)) {
                        setProductId(context, productId);
                    }
                    String channelId = json.optString("channelId");
                    if (!TextUtils.isEmpty(channelId)) {
                        setChannelId(context, channelId);
                    }

                    // Applied even when the field is absent, because optBoolean then yields false,
                    // which can end promotion mode and emit the D1 event.
                    boolean isPromotion = json.optBoolean("isPromotion");
                    // Runs before promotionKey is stored, so a D1 event emitted here carries the
                    // promotion id stored earlier, not the one in this file.
                    setPromotionPackage(context, isPromotion);

                    String promotionKey = json.optString("promotionKey");
                    if (!TextUtils.isEmpty(promotionKey)) {
                        setPromotionId(context, promotionKey);
                    }

                    String promotionSubC = json.optString("promotionSubC");
                    if (!TextUtils.isEmpty(promotionSubC)) {
                        setPromotionChannel(context, promotionSubC);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
