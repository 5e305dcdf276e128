/*
 * Checks how MainActivity starts, depending on what HostPackage.install put on the device. With no
 * host it shows a status TextView; tapping it starts the host Launcher and the activity finishes.
 * With a host that offers the preview, it starts the preview action in the host package, passes
 * its own package name as EXTRA_KEY_ID, and finishes. With a host that lacks the preview, it shows
 * an invalid status.
 */
package com.norbelor.scene3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.norbelor.start.HostPackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void hostAbsentShowsStatusAndTapStartsHostLauncher() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The activity's whole content view is the status TextView.
        TextView status = (TextView) shadowOf(activity).getContentView();
        assertEquals("Hola not exists", status.getText().toString());

        status.performClick();
        // Taken from the application's shadow, since the click starts the Launcher intent from
        // there.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.norbelor.launcher.Launcher", started.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void hostPresentOpensThemePreview() throws Exception {
        HostPackage.install(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // On this path the preview intent is taken from the activity's own shadow.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(HostPackage.PREVIEW_ACTION, started.getAction());
        assertEquals(HostPackage.HOST, started.getPackage());
        assertEquals(activity.getPackageName(), started.getStringExtra("EXTRA_KEY_ID"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void hostWithoutPreviewShowsInvalid() throws Exception {
        HostPackage.install(false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView status = (TextView) shadowOf(activity).getContentView();
        assertEquals("Hola is invalid", status.getText().toString());
    }
}
