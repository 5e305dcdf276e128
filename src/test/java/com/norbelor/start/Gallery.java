package com.norbelor.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.norbelor.launcher.component.themes.theme.page.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** Test set-up for the theme gallery, whose host page embeds activities with LocalActivityManager. */
public final class Gallery {

    private Gallery() {
    }

    /**
     * Starts page.MainActivity, gives its embedded activities their parent (Robolectric's attach
     * leaves getParent() null) and lets the 3 s splash run out.
     */
    public static MainActivity start() throws Exception {
        allowEmbeddedActivities();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (String id : new String[] {"recommend", "theme"}) {
            Activity embedded = main.getLocalActivityManager().getActivity(id);
            shadowOf(embedded).setParent(main);
        }
        ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
        return main;
    }

    /**
     * Robolectric leaves ActivityThread's system context unset; starting an embedded activity
     * (ActivityThread.startActivityNow) reads it, so it gets the application's base context.
     */
    public static void allowEmbeddedActivities() throws Exception {
        Object thread = ReflectionHelpers.callStaticMethod(Class.forName("android.app.ActivityThread"), "currentActivityThread");
        if (ReflectionHelpers.getField(thread, "mSystemContext") == null) {
            ReflectionHelpers.setField(thread, "mSystemContext", RuntimeEnvironment.getApplication().getBaseContext());
        }
    }
}
