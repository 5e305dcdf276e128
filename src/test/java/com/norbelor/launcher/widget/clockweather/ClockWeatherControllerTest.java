package com.norbelor.launcher.widget.clockweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.AlarmClock;
import android.provider.Settings;

import com.lannonia.GlMatrixManager;
import com.norbelor.launcher.weather.WeatherData;
import com.norbelor.launcher.widget.clockweather.glview.BaseGLWeatherView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The controller's own rules: what it pushes now and on a tick in 12-hour mode, that its receivers live
 * only while the widget runs, and where each tap id leads.
 */
@RunWith(RobolectricTestRunner.class)
public class ClockWeatherControllerTest {

    /** A skin that keeps what the controller pushes to it. */
    static class PushedValues extends BaseGLWeatherView {
        int hour = -1, minute = -1, timeCalls;
        boolean pm, removed;

        PushedValues(Activity activity) {
            super(activity);
        }

        @Override public void setCity(String city) { }
        @Override public void setWeather(int code, int iconResId, String text, String temperature, boolean celsius) { }
        @Override public void setAirQuality(int code, String text) { }
        @Override public void setDate(Date date, String extraInfo, String pattern) { }

        @Override
        public void setTime(int hour, int minute, boolean isPm) {
            this.hour = hour;
            this.minute = minute;
            this.pm = isPm;
            timeCalls++;
        }

        @Override
        public void onRemoved() {
            removed = true;
        }
    }

    private Activity activity;
    private PushedValues view;
    private ClockWeatherController controller;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GlMatrixManager.appContext = activity.getApplicationContext();
        GlMatrixManager.initialize(activity);
        WeatherData.clear();
        view = new PushedValues(activity);
        controller = new ClockWeatherController(activity, view);
        view.setController(controller);
    }

    @After
    public void tearDown() {
        controller.release();
        WeatherData.clear();
        GlMatrixManager.release();
    }

    private void tick() {
        activity.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String lastBroadcast() {
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        return sent.get(sent.size() - 1).getAction();
    }

    private boolean controllerListens() {
        for (ShadowApplication.Wrapper w : shadowOf(activity.getApplication()).getRegisteredReceivers()) {
            if (w.getBroadcastReceiver().getClass().getEnclosingClass() == ClockWeatherController.class) {
                return true;
            }
        }
        return false;
    }

    private static boolean shows(PushedValues view, Calendar at) {
        int hour = at.get(Calendar.HOUR) == 0 ? 12 : at.get(Calendar.HOUR);
        return view.hour == hour && view.minute == at.get(Calendar.MINUTE)
                && view.pm == (at.get(Calendar.AM_PM) == Calendar.PM);
    }

    @Test
    public void twelveHourClockFollowsTheTick() {
        Settings.System.putString(activity.getContentResolver(), Settings.System.TIME_12_24, "12");
        Calendar before = Calendar.getInstance();
        controller.init(0L);
        Calendar after = Calendar.getInstance();
        assertTrue(shows(view, before) || shows(view, after));
        assertTrue(view.hour >= 1 && view.hour <= 12);

        int calls = view.timeCalls;
        view.hour = -1;
        tick();
        assertEquals(calls + 1, view.timeCalls);
        assertTrue(shows(view, after) || shows(view, Calendar.getInstance()));
    }

    @Test
    public void receiversLiveOnlyWhileTheWidgetRuns() {
        controller.init(0L);
        controller.onPause();
        int calls = view.timeCalls;
        tick();
        assertEquals(calls, view.timeCalls);
        assertEquals(0, WeatherData.getListenerCount());

        controller.onResume();
        assertEquals(1, WeatherData.getListenerCount());
        calls = view.timeCalls;
        tick();
        assertEquals(calls + 1, view.timeCalls);

        // Removal: the view is destroyed and takes the controller's receivers with it.
        view.onDestroy();
        assertTrue(view.removed);
        assertEquals(0, WeatherData.getListenerCount());
        assertFalse(controllerListens());
        calls = view.timeCalls;
        tick();
        assertEquals(calls, view.timeCalls);
    }

    @Test
    public void eachTapIdLeadsToItsAction() {
        controller.onViewClick(-1);
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, shadowOf(activity).getNextStartedActivity().getAction());
        controller.onViewClick(-2);
        Intent calendar = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, calendar.getAction());
        assertTrue(calendar.getDataString().startsWith("content://com.android.calendar/time/"));
        controller.onViewClick(-3);
        assertEquals(WeatherData.ACTION_SHOW_CITY_SETTINGS, lastBroadcast());
        controller.onViewClick(-4);
        assertEquals(WeatherData.ACTION_SHOW_WEATHER_DETAILS, lastBroadcast());
    }
}
