package com.dravevel.scene;

import com.scene3d.render.AbstractRenderer;
import com.scene3d.render.Lifecycle;

/**
 * The renderer behind the scene pages and the lifecycle told about its loading.
 */
public class SceneRegistry {

    private static AbstractRenderer renderer;
    private static Lifecycle lifecycle;

    public static void bind(AbstractRenderer sceneRenderer, Lifecycle sceneLifecycle) {
        renderer = sceneRenderer;
        lifecycle = sceneLifecycle;
    }

    /**
     * Loads the bound renderer; the lifecycle hears the start and the finish.
     */
    public static void acquire() {
        if (renderer == null) {
            return;
        }
        if (lifecycle != null) {
            lifecycle.onStart();
        }
        renderer.prepare();
        if (lifecycle != null) {
            lifecycle.onFinish();
        }
    }
}
