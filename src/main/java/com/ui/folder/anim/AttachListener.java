/*
 * Callback that receives the AttachTarget passed to onAttached.
 */
package com.ui.folder.anim;

public interface AttachListener {
    void onAttached(AttachTarget target);
}
