package com.scene3d.render;

/**
 * Told when a scene process (e.g. a refresh) starts and when it has finished.
 */
public interface Lifecycle {

    public void onStart();

    public void onFinish();
}
