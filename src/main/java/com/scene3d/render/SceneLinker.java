package com.scene3d.render;

import com.lannonia.GlMatrixManager;

/**
 * Link from the scene code to the GL frame loop.
 */
public class SceneLinker {

    /**
     * Asks for new frames: the surface draws continuously again.
     */
    public static void notifyFrame() {
        GlMatrixManager.startRendering();
    }
}
