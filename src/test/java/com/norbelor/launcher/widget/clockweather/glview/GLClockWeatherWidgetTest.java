package com.norbelor.launcher.widget.clockweather.glview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.AlarmClock;
import android.view.MotionEvent;

import com.c.a.f.shape.BitmapSprite;
import com.c.a.f.shape.FboViewGroup;
import com.c.a.f.shape.TextSprite;
import com.evtadex.engine.animation.factory.AnimatorRegistry;
import com.gl.engine.view.GLBaseView;
import com.lannonia.GlMatrixManager;
import com.lannonia.GlTestHarness;
import com.norbelor.launcher.weather.WeatherData;
import com.norbelor.launcher.widget.clockweather.ClockWeatherController;
import com.norbelor.launcher.widget.clockweather.glview.flip.ImageClockView;
import com.norbelor.scene3d.animation.factory.HeaderAnimationFactory;
import com.norbelor.scene3d.fire.R;
import com.zenveza.ResourceIds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The clock/weather widget as the home builds it: GLClockWeatherWidget with the view its factory
 * makes, initialized, laid out at its cell and attached to the page, drawn by the GL loop.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GLClockWeatherWidgetTest {

    private GlTestHarness gl;
    private GLClockWeatherWidget widget;
    private GLIntegrateCurrentWeatherView6 view;

    @Before
    public void setUp() {
        gl = new GlTestHarness();
        // The home registers the tap pop (258) when its workspace starts (Workspace).
        AnimatorRegistry.register(258, HeaderAnimationFactory.getInstance());
        WeatherData.clear();
        widget = new GLClockWeatherWidget(GlMatrixManager.activity);
        widget.initialize(0L);
        view = (GLIntegrateCurrentWeatherView6) widget.getView();
        // As Launcher.placeItemView places an FboViewGroup item: laid out at its cell, on the page.
        view.layout(0, 100, 480, 300);
        view.attachToViewGroup(gl.root, true);
        settle();
    }

    @After
    public void tearDown() {
        view.onDestroy();
        WeatherData.clear();
        gl.release();
    }

    private void settle() {
        for (int i = 0; i < 40; i++) {
            gl.drawFrame();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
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

    private GLBaseView withTexture(String key) {
        FboViewGroup main = (FboViewGroup) view.getChildBufferViewAt(1);
        for (int i = 0; i < main.getChildCount(); i++) {
            GLBaseView child = main.getChildBufferViewAt(i);
            if (child instanceof BitmapSprite && ((BitmapSprite) child).getTexture() != null
                    && key.equals(((BitmapSprite) child).getTexture().getKey())) {
                return child;
            }
        }
        return null;
    }

    private boolean controllerListens() {
        for (ShadowApplication.Wrapper w : shadowOf(GlMatrixManager.activity.getApplication()).getRegisteredReceivers()) {
            if (w.getBroadcastReceiver().getClass().getEnclosingClass() == ClockWeatherController.class) {
                return true;
            }
        }
        return false;
    }

    private ImageClockView clock() {
        return (ImageClockView) withId(-1).get(0);
    }

    private String clockDigits() {
        ImageClockView clock = clock();
        return "" + clock.getChildBufferViewAt(0).getWhat() + clock.getChildBufferViewAt(1).getWhat()
                + clock.getChildBufferViewAt(3).getWhat() + clock.getChildBufferViewAt(4).getWhat();
    }

    private static String digits(Calendar at) {
        int hour = android.text.format.DateFormat.is24HourFormat(GlMatrixManager.activity)
                ? at.get(Calendar.HOUR_OF_DAY) : (at.get(Calendar.HOUR) == 0 ? 12 : at.get(Calendar.HOUR));
        return String.format("%02d%02d", hour, at.get(Calendar.MINUTE));
    }

    /** A tap at the target's centre; frames are drawn until the tap's action has gone out. */
    private void tap(GLBaseView target) throws InterruptedException {
        int sent = shadowOf(GlMatrixManager.activity.getApplication()).getBroadcastIntents().size();
        RectF r = target.getAABBPixRectF();
        touch(MotionEvent.ACTION_DOWN, r.centerX(), r.centerY());
        touch(MotionEvent.ACTION_UP, r.centerX(), r.centerY());
        // A tapped sprite first plays its pop; the action follows when the pop ends.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end
                && shadowOf(GlMatrixManager.activity.getApplication()).getBroadcastIntents().size() == sent
                && shadowOf(GlMatrixManager.activity).peekNextStartedActivity() == null) {
            gl.drawFrame();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(16);
        }
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        gl.view.onTouchEvent(e);
        e.recycle();
    }

    @Test
    public void clockShowsTheTimeAndTurnsChangedDigitsOnTick() {
        Calendar now = Calendar.getInstance();
        String shown = clockDigits();
        assertTrue(shown.equals(digits(now)) || shown.equals(digits(Calendar.getInstance())));
        // In 12-hour mode the AM/PM badge shows the half of the day.
        if (!android.text.format.DateFormat.is24HourFormat(GlMatrixManager.activity)) {
            GLBaseView badge = withTexture(now.get(Calendar.AM_PM) == Calendar.AM ? "gl6_time_am.png" : "gl6_time_pm.png");
            assertTrue(badge.isVisible());
        }

        // An older time on the face: the tick brings back the current one, turning the digits.
        view.setTime(0, 0, false);
        settle();
        GlMatrixManager.activity.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(clockDigits().equals(digits(now)) || clockDigits().equals(digits(Calendar.getInstance())));
    }

    @Test
    public void dateShowsWeekdayAndDateInItsFormat() {
        Date now = new Date();
        List<GLBaseView> dateTexts = withId(-2);
        assertEquals(new SimpleDateFormat("EEEE").format(now), ((TextSprite) dateTexts.get(0)).getText());
        String format = GlMatrixManager.appContext.getString(R.string.date_format_2);
        assertEquals(new SimpleDateFormat(format).format(now), ((TextSprite) dateTexts.get(1)).getText());
    }

    @Test
    public void cityAndWeatherComeFromTheHostData() {
        TextSprite city = (TextSprite) withId(-3).get(0);
        assertEquals("City not set", city.getText());
        assertEquals("GLWeatherImage_clockweather_w_nodata_3_0", view.weatherIcon.getTexture().getKey());

        WeatherData.setCity("Oslo");
        WeatherData.setWeather(4, "Rain", "7", true);
        // The flip starts: the old icon folds away while the new one swings in.
        assertTrue(view.isAnimating);
        assertTrue(view.previousWeatherIcon.isVisible());
        settle();
        assertEquals("Oslo", city.getText());
        int rain = ResourceIds.getDrawableId(GlMatrixManager.appContext, "clockweather_w_rain_3_0");
        assertEquals("GLWeatherImageResId_ " + rain, view.weatherIcon.getTexture().getKey());
        List<String> texts = new ArrayList<String>();
        for (GLBaseView v : withId(-4)) {
            if (v instanceof TextSprite && v.isVisible()) {
                texts.add(((TextSprite) v).getText());
            }
        }
        assertTrue(texts.contains("Rain"));
        assertTrue(texts.contains("7°C"));
        assertFalse(view.isAnimating);
        assertFalse(view.previousWeatherIcon.isVisible());
    }

    @Test
    public void tapsReachTheControllerAndTheirActions() throws Exception {
        tap(clock());
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, shadowOf(GlMatrixManager.activity).getNextStartedActivity().getAction());
        tap(withId(-2).get(0));
        Intent calendar = shadowOf(GlMatrixManager.activity).getNextStartedActivity();
        assertNotNull(calendar);
        assertTrue(calendar.getDataString().startsWith("content://com.android.calendar/time/"));
        tap(withId(-3).get(0));
        tap(view.weatherIcon);
        List<Intent> sent = shadowOf(GlMatrixManager.activity.getApplication()).getBroadcastIntents();
        assertEquals(WeatherData.ACTION_SHOW_CITY_SETTINGS, sent.get(sent.size() - 2).getAction());
        assertEquals(WeatherData.ACTION_SHOW_WEATHER_DETAILS, sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void lifecycleReachesTheControllerAndRemovalReleasesIt() throws Exception {
        assertEquals(1, WeatherData.getListenerCount());
        widget.onPause();
        assertEquals(0, WeatherData.getListenerCount());
        assertFalse(controllerListens());
        widget.onResume();
        assertEquals(1, WeatherData.getListenerCount());
        assertTrue(controllerListens());

        widget.onScreenOn();
        // The intro swing runs: the face leaves its rest angle, then settles back.
        assertNotNull(view.animator);
        // The swing's animator runs on the wall clock, advanced by each drawn frame.
        boolean swung = false;
        long end = System.currentTimeMillis() + 3000;
        while (!swung && System.currentTimeMillis() < end) {
            gl.drawFrame();
            swung = view.rotation != 0;
            Thread.sleep(20);
        }
        assertTrue(swung);

        // Removal from the page destroys the view, which lets the controller's receivers go.
        gl.root.removeChild(view);
        assertEquals(0, WeatherData.getListenerCount());
        assertFalse(controllerListens());
    }
}
