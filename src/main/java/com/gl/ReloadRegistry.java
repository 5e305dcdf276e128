package com.gl;

import java.util.ArrayList;

/**
 * Registry for ReloadListener
 */
public class ReloadRegistry {
    static private ArrayList listeners = new ArrayList(4);

    /** is paused? */
    private static boolean paused;

    /**
     * Sets the paused flag
     */
    public static void pause() {
        // Only stores the flag; nothing in this class reads it.
        paused = true;
    }

    /**
     * Clears the paused flag
     */
    public static void resume() {
        paused = false;
    }

    /**
     * Shows whether the registry is paused
     *
     * @return paused flag
     */
    public static boolean isPaused() {
        return paused;
    }

    /**
     * Registers a listener
     *
     * @param listener listener to add
     */
    public static void register(ReloadListener listener) {
        // A listener that is already present is not added twice.
        if (listeners.contains(listener))
            return;
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    /**
     * Unregisters a listener
     *
     * @param listener listener to remove
     * @return whether the listener was removed
     */
    public static boolean unregister(ReloadListener listener) {
        synchronized (listeners) {
            return !listeners.contains(listener) ? false : listeners.remove(listener);
        }
    }

    /**
     * Processes release methods
     */
    public static void releaseAll() {
        if (listeners.size() > 0) {
            synchronized (listeners) {
                // A listener must not register or unregister from inside a callback, because the
                // for-each iterator would throw ConcurrentModificationException.
                for (Object obj : listeners) {
                    ((ReloadListener) obj).onRelease();
                }
            }
        }
    }

    /**
     * Processes onReload methods
     */
    public static void reloadAll() {
        if (listeners.size() > 0) {
            synchronized (listeners) {
                // Listeners are called in registration order.
                for (Object obj : listeners) {
                    ((ReloadListener) obj).onReload();
                }
            }
        }
    }

    /**
     * Clears registry
     */
    public static void clear() {
        synchronized (listeners) {
            listeners.clear();
        }
    }
}
