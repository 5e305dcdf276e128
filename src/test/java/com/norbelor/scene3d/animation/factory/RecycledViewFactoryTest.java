/*
 * Checks that caching a view for an item flagged as newly installed starts a WobbleEffect on it.
 * Taking the same view back for that item must stop the wobble and clear the flag.
 */
package com.norbelor.scene3d.animation.factory;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.c.a.animation.GLAnimation;
import com.lannonia.GlMatrixManager;
import com.norbelor.scene3d.ItemInfo;
import com.norbelor.scene3d.wobble.WobbleEffect;
import com.ui.folder.anim.FolderView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** New-install wobble (260/1): caching the icon starts the wobble, taking it back stops it. */
@RunWith(RobolectricTestRunner.class)
public class RecycledViewFactoryTest {

    @Before
    public void setUp() {
        GlMatrixManager.initialize(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @After
    public void tearDown() {
        GlMatrixManager.release();
    }

    @Test
    public void newInstallWobblesUntilTheItemIsTaken() {
        ItemInfo info = new ItemInfo();
        info.isNewInstalledApp = true;
        FolderView icon = new FolderView();
        icon.layout(0, 0, 100, 100);

        RecycledViewFactory.getInstance().cacheView(icon, info);
        // The icon is drawn once before its host provider's current animation is read and checked.
        icon.onDraw();
        GLAnimation wobble = icon.getAnimationHostProvider().getCurrentAnimation();
        assertTrue(wobble instanceof WobbleEffect);
        assertTrue(wobble.isRunning());

        // takeCachedView must hand back the very instance that was cached; that same call is
        // expected to stop the wobble and reset isNewInstalledApp.
        assertSame(icon, RecycledViewFactory.getInstance().takeCachedView(info));
        assertFalse(wobble.isRunning());
        assertFalse(info.isNewInstalledApp);
    }
}
