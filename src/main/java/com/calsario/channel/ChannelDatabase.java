/*
 * Persists analytics events and key/value settings through the app's content resolver, against the
 * two tables that ChannelUtils.getUri resolves, EventTable and FileDataTable. Event rows carry a
 * sendState column: insertEvent leaves it unset, updateSendState sets it to a given value, and
 * rows in state 1 are deleted, reset to 0, or reset to 0 and postponed. Every method except
 * countEvents and deleteByIds is static synchronized on the class, so those calls run one at a
 * time within this process. Errors are caught and printed, and callers see false, null, 0 or ""
 * instead of an exception.
 */
package com.calsario.channel;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class ChannelDatabase {
    /**
     * Updates only the row whose ID matches the record; the record's other fields are ignored and
     * the affected-row count is not checked, so a missing row passes silently.
     */
    static synchronized void updateSendState(Context context, EventRecord eventRecord,
                                             int sendState) {
        try {
            ContentValues values = new ContentValues();
            values.put("sendState", sendState);
            context.getContentResolver()
                    .update(
                            ChannelUtils.getUri(context, "EventTable"),
                            values,
                            "ID=?",
                            new String[]{String.valueOf(eventRecord.getId())});
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns every state-1 row to state 0 and adds six hours to its stored time, one update per
     * row. Because selectByTimeAndNet selects on time + date, this delays the row's next selection
     * by the same amount: a row with date 1000 and time 500 ends with time 21600500, so its sum is
     * 21601500.
     */
    static synchronized void resetExpiredSendState(Context context) {

        try {
            List list = selectBySendState(context, 1);

            for (Object aList : list) {
                EventRecord eventRecord = (EventRecord) aList;
                ContentValues values = new ContentValues();
                values.put("sendState", 0);
                // postpone by six hours
                values.put("time", eventRecord.getTime() + 21600000L);
                context.getContentResolver()
                        .update(
                                ChannelUtils.getUri(context, "EventTable"),
                                values,
                                "ID=?",
                                new String[]{String.valueOf(eventRecord.getId())});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bulk form of the reset above: one update moves every state-1 row back to 0 but leaves time
     * untouched, so those rows can be selected again at once.
     */
    static synchronized void resetSendingState(Context context) {
        try {
            ContentValues values = new ContentValues();
            values.put("sendState", 0);
            context.getContentResolver()
                    .update(
                            ChannelUtils.getUri(context, "EventTable"),
                            values,
                            "sendState=?",
                            new String[]{String.valueOf(1)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns up to 1000 rows, oldest date first, whose date plus time does not exceed the given
     * time and whose net is at least the given net. Example: a row with date 1000 and time 500
     * sums to 1500, so it is picked for time 2000 but not for 1400.
     */
    static synchronized List selectByTimeAndNet(Context context, long time,
                                                int net) {
        List list = null;
        Cursor cursor = null;
        try {
            // ORDER BY and limit are appended to the selection text because the query is given no
            // separate sort order; the two numbers are concatenated into the text, not bound as
            // arguments.
            cursor = context.getContentResolver()
                    .query(
                            ChannelUtils.getUri(context, "EventTable"),
                            null,
                            "(time + date )<=" + String.valueOf(time) + " AND net>=" + net
                                    + " ORDER BY date ASC limit 0,1000",
                            null, null);

            // A cursor with zero rows falls through to the final return null, so callers get null
            // rather than an empty list both when nothing matches and when the query throws.
            if (cursor != null && cursor.getCount() != 0) {
                list = new ArrayList();
                while (cursor.moveToNext()) {
                    EventRecord record = new EventRecord();
                    // Columns are looked up by name on every row; the fields copied here are the
                    // seven columns insertEvent writes plus ID.
                    record.setId(cursor.getInt(cursor.getColumnIndex("ID")));
                    record.setEventType(cursor.getInt(cursor.getColumnIndex("eventType")));
                    record.setDate(cursor.getLong(cursor.getColumnIndex("date")));
                    record.setKey(cursor.getString(cursor.getColumnIndex("key")));
                    record.setValue(cursor.getString(cursor.getColumnIndex("value")));
                    record.setTime(cursor.getLong(cursor.getColumnIndex("time")));
                    record.setNet(cursor.getInt(cursor.getColumnIndex("net")));
                    record.setEventNet(cursor.getInt(cursor.getColumnIndex("eventNet")));

                    list.add(record);
                }
                return list;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Same row mapping as selectByTimeAndNet but filtered only on sendState, with no order or
     * limit; returns null when no row matches.
     */
    static synchronized List selectBySendState(Context context, int sendState) {
        List list = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver()
                    .query(
                            ChannelUtils.getUri(context, "EventTable"),
                            null,
                            "sendState=?",
                            new String[]{String.valueOf(sendState)},
                               null);

            if (cursor != null && cursor.getCount() != 0) {
                list = new ArrayList();
                while (cursor.moveToNext()) {
                    EventRecord record = new EventRecord();
                    record.setId(cursor.getInt(cursor.getColumnIndex("ID")));
                    record.setEventType(cursor.getInt(cursor.getColumnIndex("eventType")));
                    record.setDate(cursor.getLong(cursor.getColumnIndex("date")));
                    record.setKey(cursor.getString(cursor.getColumnIndex("key")));
                    record.setValue(cursor.getString(cursor.getColumnIndex("value")));
                    record.setTime(cursor.getLong(cursor.getColumnIndex("time")));
                    record.setNet(cursor.getInt(cursor.getColumnIndex("net")));
                    record.setEventNet(cursor.getInt(cursor.getColumnIndex("eventNet")));

                    list.add(record);
                }
                return list;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * expireDay is stored in the time column that selectByTimeAndNet adds to date, eventNet is the
     * current network type from ChannelUtils, and net is the value the caller passes in.
     */
    static synchronized void insertEvent(Context context, long date, String key, String value, long expireDay,
                                         int eventType, int net) {
        // This method holds the class lock across both the check and the insert, so no other call
        // in this class can add the same key and date in between; a second event with an identical
        // key and date value is dropped.
        if (existsEvent(context, key, date)) {
            return;
        }
        try {
            ContentValues mValues = new ContentValues();
            mValues.put("eventType", eventType);
            mValues.put("date", date);
            mValues.put("key", key);
            mValues.put("value", value);
            mValues.put("time", expireDay);
            mValues.put("net", net);
            mValues.put("eventNet", ChannelUtils.getNetworkType(context));
            context.getContentResolver().insert(
                    ChannelUtils.getUri(context, "EventTable"), mValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts rows with this key and date; a count of one or more means it exists, while a null
     * cursor, an empty cursor or a failed query all report false, so the insert goes ahead.
     */
    private static synchronized boolean existsEvent(Context context, String key, long date) {
        boolean isExist = false;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver()
                    .query(
                            ChannelUtils.getUri(context, "EventTable"),
                            new String[]{"COUNT(*) AS r_count"},
                            "key=? AND date=?",
                            new String[]{key, String.valueOf(date)}, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int count = cursor.getInt(0);
                    if (count >= 1) {
                        isExist = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isExist;
    }

    /**
     * Upsert on FileDataTable keyed by key: a non-null result from getFileData is taken to mean
     * the row exists, so it is updated, otherwise a new row is inserted.
     */
    static synchronized void saveFileData(Context context, String key, String value) {
        try {
            // getFileData also returns "" when its query throws, which counts as existing here and
            // leads to an update rather than an insert.
            boolean isExist = getFileData(context, key) != null;
            if (isExist) {
                ContentValues values = new ContentValues();
                values.put("key", key);
                values.put("value", value);
                context.getContentResolver()
                        .update(
                                ChannelUtils.getUri(context, "FileDataTable"),
                                values,
                                "key=?",
                                new String[]{key});

            } else {
                ContentValues mValues = new ContentValues();
                mValues.put("key", key);
                mValues.put("value", value);
                context.getContentResolver().insert(
                        ChannelUtils.getUri(context, "FileDataTable"), mValues);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first value stored for key, null when no row matches or the cursor is null, and
     * "" when the query throws or the cursor cannot move to its first row.
     */
    public static synchronized String getFileData(Context context, String key) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver()
                    .query(
                            ChannelUtils.getUri(context, "FileDataTable"),
                            new String[]{"value"},
                            "key=?",
                            new String[]{String.valueOf(key)}, null);

            if (cursor != null && cursor.getCount() != 0) {

                if (cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
                return "";
            }

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return null;
    }

    /**
     * Deletes every event row with this key and reports true even when none matched; false only
     * when the resolver call throws.
     */
    static synchronized boolean deleteEventsByKey(Context context, String key) {
        try {
            context.getContentResolver().delete(
                    ChannelUtils.getUri(context, "EventTable"),
                    "key=?", new String[]{key});

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Removes every row in sendState 1, the same set that the two reset methods move back to 0.
     */
    static synchronized boolean deleteSentEvents(Context context) {
        try {
            context.getContentResolver().delete(
                    ChannelUtils.getUri(context, "EventTable"),
                    "sendState=?", new String[]{String.valueOf(1)});

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Counts all EventTable rows through a COUNT(*) projection; gives 0 when the cursor is null or
     * empty or the query throws. It takes no lock, so the count can change before the caller acts
     * on it.
     */
    static int countEvents(Context context) {
        int count = 0;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    ChannelUtils.getUri(context, "EventTable"),
                    new String[]{"COUNT(*) AS r_count"},
                        null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                    ChannelLog.debug("Channel_SQL", "countRecord count:" + count);

                    return count;
                }
            }
        } catch (Exception e) {
            ChannelLog.warn("Channel_SQL", "countRecord exception:" + e.getMessage());
            return count;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Frees space by deleting up to 3000 of the oldest rows whose eventType is 3, 4 or 5, the
     * types ChannelManager records, gathering their IDs and deleting them in chunks. Returns true
     * once at least one row matched, and false when none matched or any step threw.
     */
    static synchronized boolean deleteSpecialEvents(Context context) {
        List list = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver()
                    .query(
                            ChannelUtils.getUri(context, "EventTable"),
                            null,
                            "eventType=? OR eventType=? OR eventType=? ORDER BY date ASC limit 0,3000",
                            new String[]{String.valueOf(3),
                                    String.valueOf(4),
                                    String.valueOf(5)},
                              null);

            if (cursor != null && cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    list.add(String.valueOf(cursor.getInt(cursor.getColumnIndex("ID"))));

                    // delete in batches of 500 ids
                    if (list.size() > 0 && list.size() % 500 == 0) {
                        String[] strs = new String[list.size()];
                        strs = (String[]) list.toArray(strs);
                        deleteByIds(context, strs);

                        list.clear();
                    }
                }
                // IDs left after the last full batch are deleted here: with 1230 matches the loop
                // has already deleted two batches of 500, and the remaining 230 go now.
                if (!list.isEmpty()) {
                    String[] strs = new String[list.size()];
                    strs = (String[]) list.toArray(strs);
                    deleteByIds(context, strs);

                    list.clear();
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ChannelLog.error("Channel_SQL", e.toString());
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Builds one ? placeholder per id and binds the ids as arguments, so three ids give ID in
     * (?,?,?); the callers' batching keeps each statement at 500 bound arguments or fewer.
     * Exceptions are not caught here and reach the catch in deleteSpecialEvents.
     */
    private static void deleteByIds(Context context, String strs[]) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < strs.length; i++) {
            if (i != 0) {
                builder.append(",");
            }
            builder.append("?");
        }
        ChannelLog.debug("Channel_SQL", "process....... " + builder);

        context.getContentResolver().delete(
                ChannelUtils.getUri(context, "EventTable"),
                "ID in (" + builder.toString() + ")", strs);

    }

}
