/*
 * Starts the theme's own MainActivity against a chosen host setup, prints and saves its screen,
 * optionally taps its content view, and reports which intent, if any, it started.
 */
package com.norbelor.start;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.norbelor.scene3d.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Start command: the theme APK's own launcher activity, with -Dhost=absent|present|invalid and -Dtap=true to tap its text. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityStart {

    @Test
    public void start() throws Exception {
        String host = System.getProperty("host", "absent");
        if (!host.equals("absent")) {
            // present installs the host with its preview activity; any other non-absent value,
            // such as invalid, installs it without one.
            HostPackage.install(host.equals("present"));
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screen.show(activity, "main-" + host);
        if (Boolean.getBoolean("tap") && shadowOf(activity).getContentView() != null) {
            shadowOf(activity).getContentView().performClick();
            System.out.println("tapped" + (activity.isFinishing() ? ", finishing" : ""));
        }
        // A started intent may be recorded on the application or on the activity, so both are
        // checked; each getNextStartedActivity call removes the intent it returns.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (started == null) {
            started = shadowOf(activity).getNextStartedActivity();
        }
        System.out.println("started: " + (started == null ? "nothing" : started.toUri(0)));
    }
}
