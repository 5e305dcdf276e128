/*
 * Checks the reference counting that ties Texture to TextureCache. A BitmapSprite's texture is
 * cached under its key with one reference, gets a GL name on the first frame and keeps it on the
 * next, and leaves the cache when its last holder lets go. The other tests check that a released
 * texture cannot be revived, that releasing a replaced texture spares its successor, and that
 * clearPool deletes GL names. A shadow GLES20 records the glDeleteTextures calls so deletion can
 * be observed. Each test gets a fresh GlTestHarness, released afterwards.
 */
package com.gl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.c.a.f.shape.BitmapSprite;
import com.lannonia.GlTestHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
// the engine runs inside the host launcher, not under this app's Application class
@Config(application = Application.class)
public class TextureCacheTest {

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
    public void spriteTextureIsUploadedOnceAndReleasedThroughTheCache() {
        BitmapSprite sprite = new BitmapSprite(scene.root);
        sprite.layout(10, 10, 64, 64);
        sprite.setBitmap(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
        Texture texture = sprite.getTexture();
        String key = texture.getKey();
        // The sprite's texture is the very object the cache holds under its key, and the count of
        // 1 is the sprite's hold.
        assertSame(texture, TextureCache.getTexture(key));
        assertEquals(1, texture.getRefCount());

        scene.drawFrame();
        // Drawing gives the texture a nonzero GL name; the same name after a second frame shows
        // the upload is not repeated.
        int id = texture.getTextureId();
        assertNotEquals(0, id);
        scene.drawFrame();
        assertEquals(id, texture.getTextureId());

        // Destroying the sprite drops its only reference, 1 to 0, which both unloads the texture
        // and removes its key.
        sprite.onDestroy();
        assertEquals(0, texture.getRefCount());
        assertFalse(texture.isLoaded());
        assertNull(TextureCache.getTexture(key));
    }

    @Test
    public void sharedTextureStaysUntilItsLastHolderReleasesIt() {
        Texture texture = new Texture("shared_icon");
        texture.setBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        TextureCache.put(texture.getKey(), texture);
        // Two releases on texture itself are needed to evict it; after this first one it is still
        // found by key.
        texture.release();

        Texture again = TextureCache.getTexture("shared_icon");
        again.retain();
        again.release();
        assertSame(texture, TextureCache.getTexture("shared_icon"));

        texture.release();
        assertNull(TextureCache.getTexture("shared_icon"));
        // once released, a retain no longer brings it back
        texture.retain();
        // The count stays 0, so a released texture cannot be brought back by retain.
        assertEquals(0, texture.getRefCount());
    }

    @Test
    public void releasingAReplacedTextureLeavesItsSuccessorCached() {
        Texture old = new Texture("wallpaper");
        TextureCache.put(old.getKey(), old);
        Texture fresh = new Texture("wallpaper");
        TextureCache.put(fresh.getKey(), fresh);
        // old is released twice, as many releases as emptied the shared texture above, yet fresh,
        // now holding the key, must stay cached.
        old.release();
        old.release();
        assertSame(fresh, TextureCache.getTexture("wallpaper"));
    }

    /** GLES20 as Robolectric has it, also noting the texture names given to glDeleteTextures. */
    @Implements(GLES20.class)
    public static class ShadowDeletingGLES20 extends ShadowGLES20 {
        /**
         * This list is static and outlives a single test, which is why the test clears it just
         * before calling clearPool.
         */
        static final List<Integer> deleted = new ArrayList<Integer>();

        @Implementation
        protected static void glDeleteTextures(int n, int[] textures, int offset) {
            // It records the n names starting at offset and does not call the GLES20 shadow it
            // replaces.
            for (int i = 0; i < n; i++) deleted.add(textures[offset + i]);
        }
    }

    @Test
    @Config(shadows = ShadowDeletingGLES20.class)
    public void clearingThePoolDeletesTheNamesOfLoadedTextures() {
        BitmapSprite sprite = new BitmapSprite(scene.root);
        sprite.layout(10, 10, 64, 64);
        sprite.setBitmap(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
        scene.drawFrame();
        int id = sprite.getTexture().getTextureId();
        assertNotEquals(0, id);
        // Only names deleted by clearPool remain in the list after this point.
        ShadowDeletingGLES20.deleted.clear();

        TextureCache.clearPool();
        assertTrue(ShadowDeletingGLES20.deleted.contains(id));
    }
}
