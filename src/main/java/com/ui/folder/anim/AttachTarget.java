/*
 * Declares attaching a listener by integer key, resetting and a readiness check.
 */
package com.ui.folder.anim;

public interface AttachTarget {
    void attach(int key, AttachListener listener);

    void reset();

    boolean isReady();
}
