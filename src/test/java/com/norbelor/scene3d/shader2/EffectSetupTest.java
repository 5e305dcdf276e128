/*
 * Registers the effect programs once through EffectSetup. It then looks up each listed effect
 * class by its fully qualified name in ShaderManager. The check fails with the class's simple name
 * when a program is missing.
 */
package com.norbelor.scene3d.shader2;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.bravotix.ShaderManager;
import com.lannonia.GlMatrixManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The effects fetch their programs by class name; EffectSetup must have registered each one. */
@RunWith(RobolectricTestRunner.class)
public class EffectSetupTest {

    @Before
    public void setUp() {
        GlMatrixManager.initialize(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @After
    public void tearDown() {
        // Programs registered here are dropped so they don't carry into other tests.
        ShaderManager.releaseAll();
        GlMatrixManager.release();
    }

    @Test
    public void registersEveryProgramTheEffectsFetch() {
        new EffectSetup().onProgramChanged();
        Class[] fetched = {BlurEffect.class, FlashEffect.class, ClickNotifyEffect.class,
                InstallFragmentEffect.class, SpaceHighlightEffect.class, SpringEffect.class,
                SuipianShader.class, SlideEffect.class, TanxingClickShader.class,
                TanxingDianjiNiuquShader.class, TanxingHalfCircleShader.class, TanxingNiuquShader.class,
                TanxingNiuquSlideShader.class, TanxingOpenFolderShader.class,
                TanxingReleaseFolderShader.class, TanxingSlideShader.class, TanxingTabScrollShader.class,
                TanxingXiaYaShader.class, TanxingYWanquShader.class};
        for (Class c : fetched) {
            // The lookup key is getName(), the name including its package; the simple name serves
            // only as the failure message.
            assertNotNull(c.getSimpleName(), ShaderManager.getByName(c.getName()));
        }
    }
}
