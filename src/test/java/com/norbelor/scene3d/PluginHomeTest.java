/*
 * Drives the plug-in home from the host side. setUp writes Mail on page 0 and Maps on page 1,
 * starts the host, and takes the plug-in Launcher from AppState.launcher along with its workspace.
 * The surface callbacks run once at 320x470 with no frame drawn. Each test then moves time forward
 * with frames, which draws one frame and idles the main looper 20 ms, so 60 frames is 1.2 s. The
 * tests issue host commands and check the page index, visibility, idle state and menu.
 */
package com.norbelor.scene3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.norbelor.scene3d.LauncherStartTest.frames;

import android.content.Intent;

import com.lannonia.GlMatrixManager;
import com.norbelor.launcher.iphone.settings.SettingsProvider;
import com.norbelor.launcher.themes.plugin.IPluginService;
import com.norbelor.scene3d.ui.BaseGLPanel;
import com.norbelor.scene3d.ui.Workspace;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;


/** The plug-in's home driven by the host: its commands, the Home and Back keys. */
@RunWith(RobolectricTestRunner.class)
public class PluginHomeTest {
    ActivityController<com.norbelor.launcher.Launcher> controller;
    /**
     * This is the plug-in's own Launcher in this package, not the host's
     * com.norbelor.launcher.Launcher held by the controller.
     */
    Launcher plugin;
    Workspace workspace;

    @Before
    public void setUp() {
        Robolectric.buildContentProvider(SettingsProvider.class).create(SettingsProvider.AUTHORITY);
        LauncherStartTest.item(1, -100, 0, 0, 0, "Mail");
        LauncherStartTest.item(2, -100, 1, 2, 3, "Maps");
        controller = LauncherStartTest.startHost();
        plugin = AppState.launcher;
        workspace = AppState.sceneRenderer.getSceneLayout().getContentView();
        // Robolectric has no GL surface: the renderer's callbacks are driven here.
        GlMatrixManager.getRenderLoop().onSurfaceCreated(null, null);
        // This is the same size drawHome uses by default, but no frames are drawn until a test
        // calls frames.
        GlMatrixManager.getRenderLoop().onSurfaceChanged(null, 320, 470);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /** Draws frames, letting posted work and animations run between them. */

    @Test
    public void hostCommandSnapsToItemsPage() {
        assertEquals(0, plugin.getCurrentScreenIndex());
        // Item 2 is Maps, which sits on screen 1.
        plugin.snapToItem(2);
        frames(60);
        assertEquals(1, plugin.getCurrentScreenIndex());
        // The host's callback must report the same screen as the plug-in.
        LauncherPluginCallback callback = (LauncherPluginCallback) controller.get().getPluginCallback();
        assertEquals(1, callback.getWorkspaceCurrentScreen());
    }

    @Test
    public void homeKeyReturnsToDefaultPageAndBackClosesHiddenApps() {
        plugin.snapToItem(2);
        frames(60);
        // An ACTION_MAIN new intent stands for the Home key, which takes the home back to page 0.
        controller.newIntent(new Intent(Intent.ACTION_MAIN));
        frames(60);
        assertEquals(0, plugin.getCurrentScreenIndex());

        plugin.openHideAppView();
        frames(30);
        assertTrue(AppState.sceneRenderer.getSceneLayout().getHideAppView().isVisible());
        controller.get().onBackPressed();
        frames(30);
        assertFalse(AppState.sceneRenderer.getSceneLayout().getHideAppView().isVisible());
    }

    @Test
    public void hostHidesAndShowsTheCurrentScreen() {
        IPluginService service = controller.get().getPluginService();
        // While hidden, the workspace is not idle and its scene view is invisible.
        // showScreen(true, -1) brings both back.
        service.hideCurrentScreen();
        frames(20);
        assertFalse(workspace.isIdle());
        assertFalse(workspace.getSceneView().isVisible());
        service.showScreen(true, -1);
        frames(20);
        assertTrue(workspace.isIdle());
        assertTrue(workspace.getSceneView().isVisible());
    }

    @Test
    public void hostShowMenuOpensTheMenu() throws Exception {
        controller.get().getPluginService().showMenu(true);
        frames(40);
        // The menu panel is read reflectively from the scene layout's menu field.
        assertTrue(((BaseGLPanel) HomeEditJobsTest.field(AppState.sceneRenderer.getSceneLayout(), "menu")).isShowing());
    }
}
