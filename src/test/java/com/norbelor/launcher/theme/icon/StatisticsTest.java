/*
 * Checks two things. First, application start must launch PagerService and set App.iconResId to
 * the ic_launcher drawable. Second, gallery events must land as rows in the channel provider's
 * EventTable. For that check, the second test seeds the provider's sql_keys entry, starts the
 * gallery, presses back, and counts rows by key and eventType through the provider's content URIs.
 */
package com.norbelor.launcher.theme.icon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.view.KeyEvent;

import com.norbelor.start.Gallery;
import com.norbelor.start.ShadowSdkSandboxActivityAuthority;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The gallery's StatisticsUtil events, through Analytics into the channel provider's event table. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSdkSandboxActivityAuthority.class)
public class StatisticsTest {
    private Application app;

    private Uri table(String name) {
        return Uri.parse("content://" + app.getPackageName() + ".channel/" + name);
    }

    private int count(String where) {
        // A COUNT(*) projection with a raw where clause returns one row whose first column is the
        // count; the finally closes the cursor even if reading it throws.
        Cursor cursor = app.getContentResolver().query(table("EventTable"), new String[] {"COUNT(*)"}, where, null, null);
        try {
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            cursor.close();
        }
    }

    @Test
    public void appStartStartsPagerServiceAndFindsItsIcon() {
        app = RuntimeEnvironment.getApplication();
        // getNextStartedService takes the first service start recorded since the application was
        // created, so PagerService must be the first service started.
        assertEquals(PagerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(app.getResources().getIdentifier("ic_launcher", "drawable", app.getPackageName()), App.iconResId);
        // Guards against the equality above passing with both sides 0 when the drawable is
        // missing.
        assertTrue(App.iconResId != 0);
    }

    @Test
    public void firstStartAndBackEventsReachTheChannelProvider() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The key list the channel server would have sent: T01 and T02 recorded, T05 switched off.
        ContentValues keys = new ContentValues();
        keys.put("key", "sql_keys");
        keys.put("value", "{\"T01\":\"1,0,9\",\"T02\":\"1,0,9\",\"T05\":\"0,0,9\"}");
        // The key list must be stored before Gallery.start, since the start event it fires is the
        // first one counted.
        app.getContentResolver().insert(table("FileDataTable"), keys);

        ThemesActivity themes = (ThemesActivity) Gallery.start().getLocalActivityManager().getActivity("theme");
        assertEquals(1, count("key='T02' AND eventType=4"));          // first start, launcher absent
        themes.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, count("key='T01' AND eventType=4"));
        // Exactly two rows with keys beginning "T0": the T02 start row and the T01 back row, and
        // no other T0 key, T05 included.
        assertEquals(2, count("key LIKE 'T0%'"));
    }
}
