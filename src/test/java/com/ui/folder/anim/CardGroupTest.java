/*
 * Tests how a card folder takes a dropped icon on a GlTestHarness scene created fresh for each
 * test and released after it. The animated group must be locked after the drop and, after
 * main-looper time and one drawn frame, unlocked with no pending animators and three icons.
 * SimpleCardGroup must have no pending animators right after the drop.
 */
package com.ui.folder.anim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;

import com.engine.core.loader.TextureLoader;
import com.lannonia.GlTestHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
// the engine runs inside the host launcher, not under this app's Application class
@Config(application = Application.class)
public class CardGroupTest {

    private GlTestHarness scene;

    @Before
    public void setUp() {
        scene = new GlTestHarness();
    }

    @After
    public void tearDown() {
        scene.release();
    }

    /**
     * A blank 48x48 bitmap is enough as icon content.
     */
    private static Bitmap icon() {
        return Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void droppedIconFliesToTheNextFreeCard() {
        CardGroup folder = new CardGroup(scene.root);
        folder.setItemTitles(new String[] {"app.one", "app.two"});
        folder.setIcon(new Bitmap[] {icon(), icon()}, 96, 96, 100, 100);
        assertNotNull(folder.getStack().getBitmap());
        assertEquals(2, folder.getIconCount());
        assertEquals(1, folder.getFreeSlotCount());

        Bitmap dropped = icon();
        // The last argument is the current icon count, 2 here; the second test passes 1, its own
        // count.
        folder.addIcon(TextureLoader.createTexture("app.three", dropped, true), dropped, 300, 300,
                folder.getIconCount());
        folder.setLayoutMode(2);
        assertTrue(folder.isLocked());

        // the cards start on the main thread, move for 600 ms, and are drawn each frame
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        // The frame is drawn after 700 ms, past the 600 ms the cards move, and the looper is idled
        // again so work posted by that frame has run before the asserts.
        scene.drawFrame();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(folder.pendingAnimators);
        assertFalse(folder.isLocked());
        assertEquals(3, folder.getIconCount());
    }

    @Test
    public void simpleFolderPutsDroppedIconsInPlaceAtOnce() {
        CardGroup folder = new com.gl.engine.ui.shape.folder.SimpleCardGroup(scene.root);
        folder.setIcon(new Bitmap[] {icon()}, 96, 96, 100, 100);
        Bitmap dropped = icon();
        folder.addIcon(TextureLoader.createTexture("app.two", dropped, true), dropped, 300, 300, 1);
        folder.setLayoutMode(2);
        // Checked straight after setLayoutMode, with no looper time or frame, unlike the first
        // test.
        assertNull(folder.pendingAnimators);
        assertEquals(2, folder.getIconCount());
        assertEquals(1, folder.getFreeSlotCount());
    }
}
