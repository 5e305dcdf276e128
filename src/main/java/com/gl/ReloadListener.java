package com.gl;

/**
 * A listener for registration on ReloadRegistry
 */
public interface ReloadListener {
    /**
     * Driven by ReloadRegistry: releaseAll calls onRelese, and reloadAll calls onReload.
     */
    void onRelese();
    void onReload();
}
