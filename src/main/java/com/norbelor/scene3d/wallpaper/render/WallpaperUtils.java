/*
 * Exposes one static method that forwards to SceneLinker.notifyFrame.
 */
package com.norbelor.scene3d.wallpaper.render;

import com.scene3d.render.SceneLinker;

public class WallpaperUtils {
    public static void releaseGl() {
        SceneLinker.notifyFrame();
    }
}
