/*
 * Renders strings with TextSprite under Robolectric's native graphics mode, so text measurement
 * and bitmap pixels come from a real renderer. Each test builds a sprite on the root of a fresh
 * GlTestHarness, turns on auto size and loads text. It then checks the resulting bitmap against
 * the paint's measurements: single-line size, width cut by a maximum with an ellipsis, visibility
 * with the default paint, and height for two lines. countInk supplies the evidence that glyphs
 * were actually drawn.
 */
package com.c.a.f.shape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;

import com.lannonia.GlTestHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
// the engine runs inside the host launcher, not under this app's Application class
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextSpriteTest {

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
    public void textIsRenderedIntoABitmapOfItsSize() {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(40f);
        paint.setColor(Color.WHITE);
        TextSprite sprite = new TextSprite(scene.root);
        sprite.setPaint(paint);
        sprite.setAutoSize(true);
        sprite.setTextAndLoad("Hello");

        Bitmap bitmap = sprite.getBitmap();
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Width is expected to be about the measured text plus 1.5, within 2 pixels.
        assertEquals(paint.measureText("Hello") + 1.5f, bitmap.getWidth(), 2f);
        // Height must be exactly ceil(bottom - top + 0.5). For example, a metric span of 46.9
        // gives ceil(47.4) = 48.
        assertEquals((int) Math.ceil(metrics.bottom - metrics.top + 0.5f), bitmap.getHeight());
        // With auto size, the sprite takes the bitmap's width.
        assertEquals(bitmap.getWidth(), (int) sprite.getWidth());
        assertTrue(countInk(bitmap) > 100);
    }

    @Test
    public void longTextIsCutToMaxWidthWithEllipsis() {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(40f);
        TextSprite sprite = new TextSprite(scene.root);
        sprite.setPaint(paint);
        sprite.setAutoSize(true);
        sprite.setMaxWidth(120f);
        sprite.setEllipsis("..");
        sprite.setTextAndLoad("Hello wide world of folders");

        // The 2 extra pixels allow for rounding past the 120 maximum, and the lower bound of 40
        // shows the cut text still has some width.
        assertTrue(sprite.getBitmap().getWidth() <= 120 + 2);
        assertTrue(sprite.getBitmap().getWidth() > 40);
    }

    @Test
    public void textWithTheDefaultPaintIsVisible() {
        TextSprite sprite = new TextSprite(scene.root);
        sprite.setAutoSize(true);
        sprite.setTextAndLoad("Hello");

        assertTrue(countInk(sprite.getBitmap()) > 20);
    }

    @Test
    public void twoLineTextGetsABitmapTallEnoughForBothLines() {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(40f);
        TextSprite sprite = new TextSprite(scene.root);
        sprite.setPaint(paint);
        sprite.setAutoSize(true);
        // The maximum width fits "Hello wide" with 10 pixels to spare, so "world" has to move to a
        // second line.
        sprite.setMaxWidth(paint.measureText("Hello wide") + 10f);
        sprite.setMaxLines(2);
        sprite.setTextAndLoad("Hello wide world");

        Paint.FontMetrics metrics = paint.getFontMetrics();
        int lineHeight = (int) Math.ceil(metrics.bottom - metrics.top + 0.5f);
        // The line height uses the same formula as the single-line test, so two lines need at
        // least twice that.
        assertTrue(sprite.getBitmap().getHeight() >= 2 * lineHeight);
    }

    private static int countInk(Bitmap bitmap) {
        int ink = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // Any pixel with non-zero alpha counts, including partly covered anti-aliased
                // edges.
                if (Color.alpha(bitmap.getPixel(x, y)) != 0) {
                    ink++;
                }
            }
        }
        return ink;
    }
}
