package com.gl;

/**
 * A listener for registration on ReloadRegistry
 */
public interface ReloadListener {
    /**
     * Driven by ReloadRegistry: releaseAll calls onRelease, and reloadAll calls onReload.
     */
    void onRelease();
    void onReload();
}
