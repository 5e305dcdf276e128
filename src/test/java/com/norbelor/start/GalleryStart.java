package com.norbelor.start;

import com.norbelor.launcher.component.themes.theme.page.MainActivity;
import com.norbelor.launcher.external.GlobalThemeProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Start command: the theme gallery (its host page MainActivity), after its 3 s splash. -Dhost=absent
 * (default), present (the launcher supports global themes) or old (it does not).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowSdkSandboxActivityAuthority.class)
public class GalleryStart {

    @Test
    public void start() throws Exception {
        String host = System.getProperty("host", "absent");
        if (!host.equals("absent")) {
            HostPackage.install(false);
            GlobalThemeProvider provider = Robolectric.setupContentProvider(GlobalThemeProvider.class, GlobalThemeProvider.AUTHORITY);
            provider.setGlobalThemeSupported(host.equals("present"));
        }
        MainActivity activity = Gallery.start();
        Screen.show(activity, "gallery-" + host);
    }
}
