/*
 * Builds a shortcut pick result with a target intent, a name and an 8x8 icon, then passes it to
 * ShortcutFactory.createAppInfo with screen 2 and cell 1,3. The test checks the returned AppInfo:
 * item type 1, id -1, container -100 (the home pages, as in the other tests), the position, the
 * title and the target's data URI. It also checks an icon with equal pixels, system false, and a
 * CellTag on screen 2.
 */
package com.norbelor.scene3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.norbelor.launcher.Launcher;
import com.norbelor.launcher.themes.plugin.CellTag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** ShortcutFactory turns a picked shortcut into a home item through the host's PluginTransfer.createShortcut. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutFactoryTest {

    @Test
    public void createdShortcutBecomesHomeItemAtGivenCell() {
        Launcher host = Robolectric.buildActivity(Launcher.class).setup().get();
        Intent target = new Intent(Intent.ACTION_VIEW, Uri.parse("content://com.example.docs/recent"));
        Bitmap icon = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        Intent data = new Intent()
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, target)
                .putExtra(Intent.EXTRA_SHORTCUT_NAME, "Recent docs")
                .putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);

        // The numbers 2, 1 and 3 are the screen, cellX and cellY, as the asserts below confirm.
        AppInfo item = ShortcutFactory.createAppInfo(host, data, 2, 1, 3, false, true, false);

        assertEquals(1, item.itemType);
        assertEquals(-1L, item.id);
        assertEquals(-100L, item.container);
        assertEquals(2, item.screen);
        assertEquals(1, item.cellX);
        assertEquals(3, item.cellY);
        assertEquals("Recent docs", item.title);
        assertEquals(target.getData(), item.intent.getData());
        // sameAs compares size, config and pixels, not identity.
        assertTrue(item.icon.sameAs(icon));
        assertFalse(item.system);
        assertEquals(2, ((CellTag) item.pluginCell).screen);
    }
}
