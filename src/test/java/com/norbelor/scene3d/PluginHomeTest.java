package com.norbelor.scene3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lannonia.GlMatrixManager;
import com.norbelor.launcher.iphone.settings.SettingsProvider;
import com.norbelor.scene3d.appinfo.GlAppInfo;
import com.norbelor.scene3d.ui.Workspace;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** The plug-in's home driven by the host: its commands, the Home and Back keys, live app updates. */
@RunWith(RobolectricTestRunner.class)
public class PluginHomeTest {
    ActivityController<com.norbelor.launcher.Launcher> controller;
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
        // Robolectric has no GL surface: the renderer's callbacks are driven here (engine.md 3R).
        GlMatrixManager.getRenderLoop().onSurfaceCreated(null, null);
        GlMatrixManager.getRenderLoop().onSurfaceChanged(null, 320, 470);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /** Draws frames, letting posted work and animations run between them. */
    void frames(int n) {
        for (int i = 0; i < n; i++) {
            GlMatrixManager.getRenderLoop().onDrawFrame(null);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    @Test
    public void hostCommandSnapsToItemsPage() {
        assertEquals(0, plugin.getCurrentScreenIndex());
        plugin.snapToItem(2);
        frames(60);
        assertEquals(1, plugin.getCurrentScreenIndex());
        LauncherPluginCallback callback = (LauncherPluginCallback) controller.get().getPluginCallback();
        assertEquals(1, callback.getWorkspaceCurrentScreen());
    }

    @Test
    public void homeKeyReturnsToDefaultPageAndBackClosesHiddenApps() {
        plugin.snapToItem(2);
        frames(60);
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
    public void appsAddedAndUpdatedThroughCallbackShowOnHome() {
        LauncherPluginCallback callback = (LauncherPluginCallback) controller.get().getPluginCallback();
        Map news = new HashMap();
        news.put("id", 9L);
        news.put("itemType", 0);
        news.put("container", -100L);
        news.put("screen", 0);
        news.put("cellX", 0);
        news.put("cellY", 0);
        news.put("spanX", 1);
        news.put("spanY", 1);
        news.put("category", 0);
        news.put("title", "News");
        news.put("intent", new Intent(Intent.ACTION_MAIN).setClassName("com.example.apps", "com.example.apps.News"));
        news.put("system", false);
        ArrayList list = new ArrayList();
        list.add(news);

        callback.bindAppsAdded(list, false, false);
        frames(5);
        assertNotNull(workspace.findViewByItemId(9));

        news.put("title", "Daily News");
        callback.bindAppsUpdated(list, new HashMap());
        frames(5);
        assertEquals("Daily News", ((GlAppInfo) workspace.findViewByItemId(9).getTag()).getItemInfo().title);
    }
}
