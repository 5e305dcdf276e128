/*
 * Drives the plug-in's home GL view through a host launcher started with the LauncherStartTest
 * helpers, after two items are seeded in the settings provider. Each test feeds synthetic
 * MotionEvents to the GL view and draws frames so the scene can react. It then reads either the
 * page index from AppState.launcher or the list of gestures the host recorded.
 */
package com.norbelor.scene3d;

import static org.junit.Assert.assertEquals;
import static com.norbelor.scene3d.LauncherStartTest.frames;

import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.norbelor.launcher.iphone.settings.SettingsProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/** Touches on the plug-in's GL view: page swipes, and the gestures the host is sent. */
@RunWith(RobolectricTestRunner.class)
public class TouchHomeTest {
    ActivityController<com.norbelor.launcher.Launcher> controller;
    View glView;

    @Before
    public void setUp() {
        // The provider is created first so the two item inserts after it have somewhere to go
        // before the host starts and draws home.
        Robolectric.buildContentProvider(SettingsProvider.class).create(SettingsProvider.AUTHORITY);
        LauncherStartTest.item(1, -100, 0, 0, 0, "Mail");
        LauncherStartTest.item(2, -100, 1, 2, 3, "Maps");
        controller = LauncherStartTest.startHost();
        glView = LauncherStartTest.drawHome(controller);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }


    /** A finger drag in ten steps, a frame drawn after each event. */
    void drag(float fromX, float fromY, float toX, float toY) {
        // All events share down time t, and event times advance 16 ms per step: move i is at
        // t+16i, so the tenth move is at t+160 and the up at t+176.
        long t = SystemClock.uptimeMillis();
        glView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        frames(1);
        for (int i = 1; i <= 10; i++) {
            // Positions are interpolated linearly; for a drag from 280 to 40, step 5 lands at x =
            // 280 + (40-280)*5/10 = 160.
            glView.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 10, fromY + (toY - fromY) * i / 10, 0));
            frames(1);
        }
        glView.dispatchTouchEvent(MotionEvent.obtain(t, t + 176, MotionEvent.ACTION_UP, toX, toY, 0));
        // Sixty frames after the release give the page time to settle before a test reads the
        // index.
        frames(60);
    }

    @Test
    public void swipeSettlesOnNextPageAndLoopsFromLastToFirst() {
        drag(280, 200, 40, 200);
        assertEquals(1, AppState.launcher.getCurrentScreenIndex());
        // the host's loop setting is on: past the last page comes the first
        drag(280, 200, 40, 200);
        assertEquals(0, AppState.launcher.getCurrentScreenIndex());
    }

    @Test
    public void shortQuickFlickTurnsThePage() {
        // Only 100 px of travel in the same 176 ms, against 240 px for the other swipes, yet the
        // page is still expected to turn.
        drag(280, 200, 180, 200);
        assertEquals(1, AppState.launcher.getCurrentScreenIndex());
    }

    @Test
    public void swipeWithoutLoopStaysOnLastPage() {
        PreferenceManager.getDefaultSharedPreferences(controller.get()).edit()
                .putBoolean("pref_loop_home_screen", false).commit();
        // the plug-in reads the setting again when the host resumes it
        controller.pause().resume();
        frames(10);
        drag(280, 200, 40, 200);
        // With looping off, the first swipe reaches page 1 and the second has no further page to
        // go to, so the index stays 1 instead of wrapping to 0.
        drag(280, 200, 40, 200);
        assertEquals(1, AppState.launcher.getCurrentScreenIndex());
    }

    void tap(float x, float y) {
        LauncherStartTest.tap(glView, x, y, 3);
    }

    @Test
    public void doubleTapOnEmptyPageAndSwipesUpAndDownReachTheHost() {
        // Two taps at one spot make the double tap; the upward and then downward drags must be
        // recorded after it in that order.
        tap(200, 300);
        tap(200, 300);
        drag(160, 300, 160, 100);
        drag(160, 100, 160, 300);
        assertEquals(Arrays.asList("DOUBLE_CLICK", "UP", "DOWN"), controller.get().getGestures());
    }
}
