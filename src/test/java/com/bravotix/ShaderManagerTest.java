/*
 * Robolectric tests of ShaderManager with a fresh GlTestHarness built before each test and
 * released after it. One test checks that the three default program classes, looked up by fully
 * qualified class name, are linked. The other checks that a colour rectangle draw leaves the
 * current program unchanged, and how useSimpleShader, useByName, recycle and selectPooledShader
 * change which program is current.
 */
package com.bravotix;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.c.gfx.sprite.SpriteRenderer;
import com.lannonia.GlTestHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
// the engine runs inside the host launcher, not under this app's Application class
@Config(application = Application.class)
public class ShaderManagerTest {

    private GlTestHarness scene;

    @Before
    public void setUp() {
        scene = new GlTestHarness();
    }

    @After
    public void tearDown() {
        scene.release();
    }

    @Test
    public void surfaceCreationLinksTheDefaultProgramsFromTheirAssets() {
        for (Class<?> type : new Class<?>[] {SimpleColorShader2.class, SimpleTextureShader.class, PlainColorShader.class}) {
            // getByName is keyed by the class's full name, and the simple name labels the failing
            // program in the assertion message.
            assertTrue(type.getSimpleName(), ShaderManager.getByName(type.getName()).isLinked());
        }
    }

    @Test
    public void colourDrawBorrowsThePlainProgramAndGivesTheCurrentOneBack() {
        ShaderManager.useColorShader();
        ShaderProgram colorShader = ShaderManager.getCurrent();
        // The colour draw may switch programs while it runs, but the assert below requires the
        // same program object to be current afterwards.
        SpriteRenderer.drawColorRect(0f, 0f, 1f, 1f, 0f, 0xFF00FF00);
        assertSame(colorShader, ShaderManager.getCurrent());

        ShaderManager.recycle();
        ShaderManager.useSimpleShader();
        // After a recycle, useSimpleShader makes a PlainColorShader current.
        assertTrue(ShaderManager.getCurrent() instanceof PlainColorShader);
        ShaderManager.recycle();
        ShaderManager.useByName(SimpleTextureShader.class.getName());
        // This first pooled selection yields a PlainColorShader even though SimpleTextureShader
        // was just chosen by name, and the second one below brings back the colour program
        // captured at the start.
        ShaderManager.selectPooledShader();
        assertTrue(ShaderManager.getCurrent() instanceof PlainColorShader);
        ShaderManager.selectPooledShader();
        assertSame(colorShader, ShaderManager.getCurrent());
    }
}
