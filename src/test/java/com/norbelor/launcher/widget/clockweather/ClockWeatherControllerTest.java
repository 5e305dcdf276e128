package com.norbelor.launcher.widget.clockweather;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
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

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * The controller's 24-hour branch (the widget's tests run the home in 12-hour mode): the hour of
 * the day goes to the face as it is.
 */
@RunWith(RobolectricTestRunner.class)
public class ClockWeatherControllerTest {

    /** A skin that keeps the time the controller pushes to it. */
    static class PushedTime extends BaseGLWeatherView {
        int hour = -1, minute = -1;

        PushedTime(Activity activity) {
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
        }
    }

    private ClockWeatherController controller;
    private TimeZone zone;

    /** A whole-hour zone where the local hour is now the given one (minutes as in UTC). */
    public static TimeZone zoneWhereItIs(int hour) {
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        int offset = ((hour - utcHour + 36) % 24) - 12;
        return TimeZone.getTimeZone(String.format("GMT%+03d:00", offset));
    }

    @Before
    public void setUp() {
        WeatherData.clear();
        zone = TimeZone.getDefault();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        controller.release();
        GlMatrixManager.release();
    }

    private static String shown(Calendar at) {
        return at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE);
    }

    @Test
    public void twentyFourHourClockShowsTheHourOfDay() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GlMatrixManager.appContext = activity.getApplicationContext();
        GlMatrixManager.initialize(activity);
        Settings.System.putString(activity.getContentResolver(), Settings.System.TIME_12_24, "24");
        // An afternoon hour, which a 12-hour face would show otherwise.
        TimeZone.setDefault(zoneWhereItIs(15));
        PushedTime view = new PushedTime(activity);
        controller = new ClockWeatherController(activity, view);
        Calendar before = Calendar.getInstance();
        controller.init(0L);
        Calendar after = Calendar.getInstance();
        String face = view.hour + ":" + view.minute;
        assertTrue(face.equals(shown(before)) || face.equals(shown(after)));
        assertTrue(view.hour >= 15);
    }
}
