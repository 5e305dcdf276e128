package com.norbelor.launcher.widget.clockweather.glview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.RectF;
import android.provider.AlarmClock;
import android.provider.Settings;

import com.c.a.f.shape.BitmapSprite;
import com.c.a.f.shape.FboViewGroup;
import com.c.a.f.shape.TextSprite;
import com.evtadex.engine.animation.animator.TimedAnimator;
import com.gl.engine.view.GLBaseView;
import com.lannonia.GlMatrixManager;
import com.norbelor.launcher.weather.WeatherData;
import com.norbelor.launcher.widget.clockweather.ClockWeatherController;
import com.norbelor.launcher.widget.clockweather.ClockWeatherControllerTest;
import com.norbelor.launcher.widget.clockweather.glview.flip.ImageClockView;
import com.norbelor.scene3d.ClockWidgetHome;
import com.norbelor.scene3d.fire.R;
import com.zenveza.ResourceIds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * The clock/weather widget's jobs on the widget the plug-in placed: the host binds a type-5 item,
 * the home builds GLClockWeatherWidget through its factory and puts the view on its page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GLClockWeatherWidgetTest {

    private ClockWidgetHome home;
    private GLIntegrateCurrentWeatherView6 view;
    private TimeZone zone;

    @Before
    public void setUp() {
        WeatherData.clear();
        // 12-hour mode, just past midnight: the face shows 12 and the AM badge.
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.TIME_12_24, "12");
        zone = TimeZone.getDefault();
        TimeZone.setDefault(ClockWeatherControllerTest.zoneWhereItIs(0));
    }

    /** Starts the home, the widget bound by the host (or else added from the edit panel), and finds it. */
    private void start(boolean bound) {
        home = new ClockWidgetHome(bound);
        if (!bound) {
            assertEquals(null, home.widget());
            home.addFromEditPanel();
        }
        view = (GLIntegrateCurrentWeatherView6) home.widget();
        assertNotNull(view);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        if (home == null) {
            return;
        }
        home.close();
        WeatherData.clear();
    }

    /** The children of the widget's inner group that carry the given tap id. */
    private List<GLBaseView> withId(int what) {
        FboViewGroup main = (FboViewGroup) view.getChildBufferViewAt(1);
        List<GLBaseView> found = new ArrayList<GLBaseView>();
        for (int i = 0; i < main.getChildCount(); i++) {
            if (main.getChildBufferViewAt(i).getWhat() == what) {
                found.add(main.getChildBufferViewAt(i));
            }
        }
        return found;
    }

    private static void set(Object owner, Class c, String name, long value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.setLong(owner, value);
    }

    private boolean controllerListens() {
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (w.getBroadcastReceiver().getClass().getEnclosingClass() == ClockWeatherController.class) {
                return true;
            }
        }
        return false;
    }

    /**
     * The time tick, handed to the receivers registered for it as the system delivers it; the
     * looper is not run, so the turns it starts are seen running.
     */
    private void tick() {
        Intent tick = new Intent(Intent.ACTION_TIME_TICK);
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (w.getIntentFilter().hasAction(Intent.ACTION_TIME_TICK)) {
                w.getBroadcastReceiver().onReceive(w.getContext(), tick);
            }
        }
    }

    private ImageClockView clock() {
        return (ImageClockView) withId(-1).get(0);
    }

    private String clockDigits() {
        ImageClockView clock = clock();
        return "" + clock.getChildBufferViewAt(0).getWhat() + clock.getChildBufferViewAt(1).getWhat()
                + clock.getChildBufferViewAt(3).getWhat() + clock.getChildBufferViewAt(4).getWhat();
    }

    private static String digits12(Calendar at) {
        return String.format("%02d%02d", at.get(Calendar.HOUR) == 0 ? 12 : at.get(Calendar.HOUR), at.get(Calendar.MINUTE));
    }

    /**
     * A tap at the target's centre on the host's screen. A tapped sprite first plays its pop
     * (a wall-clock animation); the pop is run to its end here, frame by frame, so that the
     * action that follows it goes out.
     */
    private void tap(GLBaseView target) throws Exception {
        RectF r = target.getAABBPixRectF();
        home.tap(r.centerX(), r.centerY());
        Object pop = ((BitmapSprite) target).getAnimationHostProvider().getCurrentAnimation();
        assertNotNull(pop);
        TimedAnimator animator = (TimedAnimator) ReflectionHelpers.getField(pop, "animator");
        for (int i = 0; i < 10 && animator.isRunning(); i++) {
            set(animator, TimedAnimator.class, "startTime", 1L);
            set(animator, TimedAnimator.class, "pausedElapsed", 0L);
            home.frames(1);
        }
        assertFalse(animator.isRunning());
        home.frames(2);
    }

    @Test
    public void clockShowsTheTimeAndTurnsChangedDigitsOnTick() throws Exception {
        Calendar before = Calendar.getInstance();
        start(true);
        String shown = clockDigits();
        assertTrue(shown.equals(digits12(before)) || shown.equals(digits12(Calendar.getInstance())));
        // In 12-hour mode the AM/PM badge shows the half of the day.
        BitmapSprite badge = (BitmapSprite) ReflectionHelpers.getField(view, "amPmIcon");
        assertTrue(badge.isVisible());
        assertEquals("gl6_time_am.png", badge.getTexture().getKey());

        // An older time on the face: the tick brings back the current one, turning the changed digits.
        view.setTime(0, 0, false);
        home.frames(100);
        before = Calendar.getInstance();
        tick();
        shown = clockDigits();
        assertTrue(shown.equals(digits12(before)) || shown.equals(digits12(Calendar.getInstance())));
        for (int i : new int[] {0, 1, 3, 4}) {
            GLBaseView digit = clock().getChildBufferViewAt(i);
            assertEquals(digit.getWhat() != 0, ReflectionHelpers.getField(digit, "flipping"));
        }
    }

    @Test
    public void widgetAddedFromTheEditPanelRunsItsClock() {
        start(false);
        // The widget placed from the panel follows the tick as the bound one does.
        assertTrue(controllerListens());
        view.setTime(0, 0, false);
        Calendar now = Calendar.getInstance();
        tick();
        assertTrue(clockDigits().equals(digits12(now)) || clockDigits().equals(digits12(Calendar.getInstance())));
    }

    @Test
    public void dateShowsWeekdayAndDateInItsFormat() {
        start(true);
        Date now = new Date();
        List<GLBaseView> dateTexts = withId(-2);
        assertEquals(new SimpleDateFormat("EEEE").format(now), ((TextSprite) dateTexts.get(0)).getText());
        String format = GlMatrixManager.appContext.getString(R.string.date_format_2);
        assertEquals(new SimpleDateFormat(format).format(now), ((TextSprite) dateTexts.get(1)).getText());
    }

    @Test
    public void cityAndWeatherComeFromTheHostData() {
        start(true);
        TextSprite city = (TextSprite) withId(-3).get(0);
        assertEquals("City not set", city.getText());
        assertEquals("GLWeatherImage_clockweather_w_nodata_3_0", view.weatherIcon.getTexture().getKey());

        WeatherData.setCity("Oslo");
        WeatherData.setWeather(4, "Rain", "7", true);
        // The flip starts: the old icon folds away while the new one swings in.
        assertTrue(view.isAnimating);
        assertTrue(view.previousWeatherIcon.isVisible());
        home.frames(100);
        assertEquals("Oslo", city.getText());
        int rain = ResourceIds.getDrawableId(GlMatrixManager.appContext, "clockweather_w_rain_3_0");
        assertEquals("GLWeatherImageResId_ " + rain, view.weatherIcon.getTexture().getKey());
        List<String> texts = weatherTexts();
        assertTrue(texts.contains("Rain"));
        assertTrue(texts.contains("7°C"));
        assertFalse(view.isAnimating);
        assertFalse(view.previousWeatherIcon.isVisible());

        // The host loses its data: the widget goes back to how it shows with none.
        WeatherData.clear();
        home.frames(100);
        assertEquals("City not set", city.getText());
        assertEquals("GLWeatherImage_clockweather_w_nodata_3_0", view.weatherIcon.getTexture().getKey());
        assertEquals(new ArrayList<String>(), weatherTexts());
    }

    /** The visible weather texts (condition, temperature). */
    private List<String> weatherTexts() {
        List<String> texts = new ArrayList<String>();
        for (GLBaseView v : withId(-4)) {
            if (v instanceof TextSprite && v.isVisible()) {
                texts.add(((TextSprite) v).getText());
            }
        }
        return texts;
    }

    @Test
    public void tapsReachTheControllerAndTheirActions() throws Exception {
        start(true);
        tap(clock());
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, shadowOf(GlMatrixManager.activity).getNextStartedActivity().getAction());
        tap(withId(-2).get(0));
        Intent calendar = shadowOf(GlMatrixManager.activity).getNextStartedActivity();
        assertTrue(calendar.getDataString().startsWith("content://com.android.calendar/time/"));
        tap(withId(-3).get(0));
        tap(view.weatherIcon);
        List<String> toHost = new ArrayList<String>();
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (sent.getAction().startsWith("com.norbelor.launcher.weather.")) {
                toHost.add(sent.getAction());
            }
        }
        assertEquals(java.util.Arrays.asList(WeatherData.ACTION_SHOW_CITY_SETTINGS, WeatherData.ACTION_SHOW_WEATHER_DETAILS), toHost);
    }

    @Test
    public void lifecycleReachesTheControllerAndRemovalReleasesIt() throws Exception {
        start(true);
        int listeners = WeatherData.getListenerCount();
        assertTrue(controllerListens());
        home.host.pause();
        home.frames(1);
        assertEquals(listeners - 1, WeatherData.getListenerCount());
        assertFalse(controllerListens());
        home.host.resume();
        home.frames(1);
        assertEquals(listeners, WeatherData.getListenerCount());
        assertTrue(controllerListens());

        // Screen on: the intro swing starts.
        TimedAnimator before = view.animator;
        home.host.get().getPluginService().onScreenOn();
        assertNotSame(before, view.animator);
        assertTrue(view.animator.isRunning());

        // Dragged to the drop zone: the widget leaves the page and lets the controller's receivers go.
        RectF r = view.getAABBPixRectF();
        home.drag(r.centerX(), r.centerY(), 160, 10);
        assertTrue(view.isDestroied());
        assertEquals(listeners - 1, WeatherData.getListenerCount());
        assertFalse(controllerListens());
    }
}
