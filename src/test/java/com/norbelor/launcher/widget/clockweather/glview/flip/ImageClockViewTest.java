/*
 * Drives ImageClockView and TimeView outside the home: each test builds the view on a fresh
 * FboViewGroup, sets a time, lays it out, then reads digit children by index and the flip state of
 * each ImageFlipDigit. Flip animations advance only when the main looper is idled. So every check
 * made between idles sees the state that the last setTime left.
 */
package com.norbelor.launcher.widget.clockweather.glview.flip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.c.a.f.shape.FboViewGroup;
import com.gl.Texture;
import com.gl.engine.view.GLBaseView;
import com.lannonia.GlMatrixManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The live skin's clock digits: only the digits that change turn, and the outgoing digit image is
 * let go when its fold ends.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageClockViewTest {

    @Before
    public void setUp() {
        // setup() takes the activity through its lifecycle up to resumed before GlMatrixManager is
        // initialized with it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GlMatrixManager.appContext = activity.getApplicationContext();
        GlMatrixManager.initialize(activity);
    }

    @After
    public void tearDown() {
        // Pairs with initialize in setUp, so each test works on the GL helper built from its own
        // activity.
        GlMatrixManager.release();
    }

    @Test
    public void changedDigitTurnsAndItsOldImageIsReleased() {
        ImageClockView clock = new ImageClockView(new FboViewGroup());
        // A time set before layout is replayed by the layout.
        clock.setTime(9, 41, false);
        clock.layout(10, 10, 40, 49);
        // The test reads the digits at indices 0, 1, 3 and 4 and never reads index 2. For 9:41
        // they read 0, 9, 4, 1, with the hour zero-padded.
        ImageFlipDigit hourOnes = (ImageFlipDigit) clock.getChildBufferViewAt(1);
        ImageFlipDigit minuteOnes = (ImageFlipDigit) clock.getChildBufferViewAt(4);
        assertEquals(0, clock.getChildBufferViewAt(0).getWhat());
        assertEquals(9, hourOnes.getWhat());
        assertEquals(4, clock.getChildBufferViewAt(3).getWhat());
        assertEquals(1, minuteOnes.getWhat());
        // Two seconds of looper time lets any turn started by the layout run out, so the next step
        // begins from resting digits.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(minuteOnes.flipping);

        // Only the minute ones digit changes, from 1 to 2, so only it turns; hourOnes keeps 9 and
        // stays still.
        clock.setTime(9, 42, false);
        assertEquals(2, minuteOnes.getWhat());
        assertTrue(minuteOnes.flipping);
        assertFalse(hourOnes.flipping);
        // The fold holds the outgoing image until it ends. Its reference count is taken now so the
        // release can be seen to drop it by exactly one.
        Texture old = minuteOnes.oldTexture;
        assertNotNull(old);
        int references = old.getRefCount();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(minuteOnes.oldTexture);
        assertEquals(references - 1, old.getRefCount());
        assertFalse(minuteOnes.flipping);
        // alpha5 is back at 1 once the fold is done.
        assertEquals(1f, minuteOnes.alpha5, 0f);
    }

    @Test
    public void layoutAgainShowsTheLatestTime() {
        ImageClockView clock = new ImageClockView(new FboViewGroup());
        clock.setTime(9, 41, false);
        clock.layout(10, 10, 40, 49);
        clock.setTime(9, 42, false);
        // A new layout builds the digits again; they show the time last set, not the first one.
        clock.layout(10, 10, 40, 49);
        // The last child is the minute ones digit; it shows 2 from the second setTime.
        ImageFlipDigit minuteOnes = (ImageFlipDigit) clock.getChildBufferViewAt(clock.getChildCount() - 1);
        assertEquals(2, minuteOnes.getWhat());
        assertEquals(5, clock.getChildCount());
    }

    @Test
    public void timeViewLaidOutAgainReplacesItsDigits() {
        TimeView time = new TimeView(new FboViewGroup());
        time.layout(10, 10, 176, 63);
        GLBaseView first = time.getChildBufferViewAt(0);
        time.layout(10, 10, 176, 63);
        // The five digits of the first layout are let go, not kept beside the new ones.
        assertEquals(5, time.getChildCount());
        // The child read before the second layout must report isDestroied after it.
        assertTrue(first.isDestroied());
    }
}
