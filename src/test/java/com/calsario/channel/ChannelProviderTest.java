/*
 * Tests ChannelProvider through the app's content resolver, the Analytics entry points and
 * provider.call, with ChannelServerStub answering its HTTP requests on loopback. setUp finds the
 * provider, takes the looper behind its private handler and drains it. It also drops the
 * ChannelManager singleton, resets the upload interval and points ChannelConfig at a new stub
 * server. Tests then run that looper with idleFor to fire scheduled work, and check the results by
 * counting rows through the resolver and by reading the calls the stub recorded. tearDown drains
 * the main looper, quits the provider looper and stops the server.
 */
package com.calsario.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import com.norbelor.analytics.Analytics;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChannelProviderTest {

    private Application app;
    private ChannelProvider provider;
    private Looper looper;
    private ChannelServerStub server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the provider the app reaches through its resolver (Robolectric makes it from the manifest)
        provider = (ChannelProvider) app.getContentResolver()
                .acquireContentProviderClient(ChannelUtils.getAuthority(app)).getLocalContentProvider();
        // The handler field is private, so reflection is used to reach the looper that Robolectric
        // has to advance by hand.
        Field handler = ChannelProvider.class.getDeclaredField("handler");
        handler.setAccessible(true);
        if (provider.getContext().getApplicationContext() != app) {
            // an earlier test's thread (its app's upgrade check logging an event) reached the resolver
            // after that test and left a provider made for that app: put one for this app in its place
            ((Handler) handler.get(provider)).getLooper().quit();
            provider = Robolectric.setupContentProvider(ChannelProvider.class, ChannelUtils.getAuthority(app));
        }
        // Work from the provider runs on this looper, not the main one, so uploads and retries
        // only happen when a test idles it.
        looper = ((Handler) handler.get(provider)).getLooper();
        shadowOf(looper).idleFor(Duration.ofMillis(100)); // start schedules, app start's requests (no server set)

        Field instance = ChannelManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Setting the static instance to null drops the manager kept by an earlier test.
        instance.set(null, null);
        // Reset on every run because the upload test expects 60000 at first and 72000 after a
        // failed upload.
        ChannelConfig.intervalMillis = 60000;
        server = new ChannelServerStub();
        ChannelConfig.serverUrl = server.url();
    }

    @After
    public void tearDown() {
        // Pending main-thread broadcasts run first, and quitSafely still handles messages already
        // due before it stops the provider looper.
        shadowOf(Looper.getMainLooper()).idle();
        looper.quitSafely();
        server.stop();
        ChannelConfig.serverUrl = null;
    }

    @Test
    public void loggedEventLandsOnceAndFileDataUpserts() {
        ChannelDatabase.saveFileData(app, "sql_keys", "{\"K1\":\"1,0,9\"}");
        ChannelDatabase.saveFileData(app, "sql_keys", "{\"K1\":\"1,0,9\",\"K2\":\"0,0,9\",\"K5\":\"1,2,4\"}");
        // Saving a key a second time leaves one row, and that row holds the later value.
        assertEquals(1, count("FileDataTable", "key='sql_keys'"));
        assertEquals("{\"K1\":\"1,0,9\",\"K2\":\"0,0,9\",\"K5\":\"1,2,4\"}", ChannelDatabase.getFileData(app, "sql_keys"));

        // Only configured and enabled keys are stored: K1 and K5 land, while K2 and K9 do not,
        // which is why the total is two.
        Analytics.logEvent(app, "K1");
        Analytics.logEventWithValue(app, "K2", "off");     // disabled by config
        Analytics.logEvent(app, "K9");                     // not in config
        Analytics.logEvent(app, "K5", Collections.singletonMap("a", "b"));

        assertEquals(1, count("EventTable", "key='K1' AND eventType=3 AND net=9 AND time=0"));
        // K5's row has time 172800000, which is 2 × 86,400,000 ms, against the middle config field
        // 2; K1's field 0 gives time 0. The map is stored as a JSON array, encrypted with
        // ChannelCrypto.
        assertEquals(1, count("EventTable", "key='K5' AND eventType=5 AND net=4 AND time=172800000 AND value='"
                + ChannelCrypto.encrypt("[{\"a\":\"b\"}]") + "'"));
        assertEquals(2, count("EventTable", null));

        ChannelDatabase.insertEvent(app, 5L, "K1", "", 0L, 4, 9);
        ChannelDatabase.insertEvent(app, 5L, "K1", "x", 0L, 4, 9);
        // A second insert with the same date and key but a different value still leaves a single
        // row.
        assertEquals(1, count("EventTable", "key='K1' AND date=5"));
    }

    @Test
    public void scheduledUploadSendsPendingEventsAndBacksOffOnFailure() {
        ChannelDatabase.saveFileData(app, "sql_keys", "{\"K1\":\"1,0,9\",\"K2\":\"1,0,9\",\"K3\":\"1,1,9\"}");
        Analytics.logEvent(app, "K1");
        Analytics.logEventWithValue(app, "K2", "v2");
        Analytics.logEvent(app, "K3");                     // due only in a day

        // The connectivity broadcast is delivered on the main looper, and then the provider looper
        // runs for 60 seconds, one upload interval.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(looper).idleFor(Duration.ofSeconds(60));

        List<ChannelServerStub.Call> uploads = server.calls("/events");
        assertEquals(1, uploads.size());
        String data = uploads.get(0).fields.get("data");
        assertTrue(data, data.contains("\"key\":\"K1\"") && data.contains("\"value\":\"" + ChannelCrypto.encrypt("v2") + "\""));
        // K1 and K2 go out in one /events call, one line of data per event, and K2's value travels
        // encrypted.
        assertEquals(2, data.split("\n").length);
        assertEquals(1, count("EventTable", null));        // sent ones are gone, K3 waits
        assertEquals(60000, ChannelConfig.intervalMillis);

        server.failing = true;
        Analytics.logEvent(app, "K1");
        // With the server answering 503, the upload is still attempted, which makes the second
        // recorded call.
        shadowOf(looper).idleFor(Duration.ofSeconds(60));

        assertEquals(2, server.calls("/events").size());
        // The unsent K1 stays unsent, with sendState 0 and time 21600000. The interval grows from
        // 60000 to 72000, which is 1.2 times.
        assertEquals(1, count("EventTable", "key='K1' AND sendState=0 AND time=21600000"));
        assertEquals(72000, ChannelConfig.intervalMillis);
    }

    @Test
    public void initRequestsConfigAndDeviceId() {
        ChannelDatabase.insertEvent(app, 1L, "K2", "", 0L, 3, 9);
        // Both rows exist before init, and once the fetched config disables K2, only K1's row is
        // left.
        ChannelDatabase.insertEvent(app, 1L, "K1", "", 0L, 3, 9);
        server.keys.put("K1", "1,0,9");
        server.keys.put("K2", "0,0,9");

        // Sends productId p1 to /config and asks for a user id. The stub gives u1 with status 200
        // to a device it has not seen, and is_new_user is then stored as 1.
        Analytics.init(app, "p1", "c1");
        shadowOf(looper).idleFor(Duration.ofMillis(100));

        assertEquals("p1", server.calls("/config").get(0).fields.get("productId"));
        assertEquals("1", ChannelDatabase.getFileData(app, "sql_config_ver"));
        assertEquals(0, count("EventTable", "key='K2'"));
        assertEquals(1, count("EventTable", "key='K1'"));
        assertEquals("u1", ChannelDatabase.getFileData(app, "userId"));
        assertEquals("1", ChannelDatabase.getFileData(app, "is_new_user"));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The newest broadcast announces the id change and is limited to the app's own package.
        Intent changed = sent.get(sent.size() - 1);
        assertEquals("com.norbelor.analysis.action.DEVICE_ID_CHANGE", changed.getAction());
        assertEquals(app.getPackageName(), changed.getPackage());
        assertEquals("u1", changed.getStringExtra("com.norbelor.analysis.extra.DEVICE_ID"));
    }

    @Test
    public void insertCarryingCallRunsItsCommand() {
        ContentValues values = new ContentValues();
        values.put("call", "call_user_id");
        app.getContentResolver().insert(ChannelUtils.getUri(app, "FileDataTable"), values);
        values.put("call", "call_get_key_config");
        // Each insert whose values hold a "call" entry runs that command, on both the
        // FileDataTable and the EventTable uri.
        app.getContentResolver().insert(ChannelUtils.getUri(app, "EventTable"), values);
        shadowOf(looper).idleFor(Duration.ofMillis(100));

        assertEquals(1, server.calls("/user_id").size());
        assertEquals(1, server.calls("/config").size());
        assertEquals("u1", ChannelManager.getInstance().getUserId(app));
    }

    @Test
    public void deviceIdRequestRetriesHourlyWhileServerFails() {
        server.failing = true;
        // The first attempt gets a 503, so no user id is saved.
        provider.call("call_user_id", null, null);
        shadowOf(looper).idleFor(Duration.ofMillis(100));
        assertNull(ChannelDatabase.getFileData(app, "userId"));

        server.failing = false;
        // After 59 minutes the server has still seen only the failed call, and the retry comes
        // once the 60th minute passes.
        shadowOf(looper).idleFor(Duration.ofMinutes(59));
        assertEquals(1, server.calls("/user_id").size());
        shadowOf(looper).idleFor(Duration.ofMinutes(1));
        assertEquals("u1", ChannelDatabase.getFileData(app, "userId"));
    }

    @Test
    public void pastTwelveThousandEventsOldestOfTypesThreeToFiveAreDropped() throws Exception {
        Field helper = ChannelProvider.class.getDeclaredField("dbHelper");
        helper.setAccessible(true);
        SQLiteDatabase db = ((DbHelper) helper.get(provider)).getWritableDatabase();
        db.beginTransaction();
        // 12000 rows go straight into the database in one transaction. Even i get type 1, which
        // makes 6000 rows. Odd i cycle through types 4, 3 and 5 (i=1 gives 4, i=3 gives 3, i=5
        // gives 5), and date is set to i.
        for (int i = 0; i < 12000; i++) {
            ContentValues row = new ContentValues();
            row.put("eventType", i % 2 == 0 ? 1 : 3 + i % 3);
            row.put("date", i);
            row.put("key", "old");
            db.insert("EventTable", null, row);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        ChannelDatabase.saveFileData(app, "sql_keys", "{\"K1\":\"1,0,9\"}");

        Analytics.logEvent(app, "K1");

        // One more event pushes the table past 12000. The 3000 odd-index rows dated below 6000 are
        // removed, leaving 6000 + 3000 + 1 = 9001.
        assertEquals(9001, count("EventTable", null));
        assertEquals(6000, count("EventTable", "eventType=1"));
        assertEquals(0, count("EventTable", "eventType>=3 AND date<6000"));
        assertEquals(1, count("EventTable", "key='K1'"));
    }

    private int count(String table, String where) {
        // A COUNT(*) projection through the resolver returns one row, and a null where counts
        // every row.
        Cursor cursor = app.getContentResolver().query(ChannelUtils.getUri(app, table), new String[]{"COUNT(*)"}, where, null, null);
        try {
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            cursor.close();
        }
    }
}
