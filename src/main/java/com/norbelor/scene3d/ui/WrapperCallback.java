/*
 * Adapts an OnStateChangeListener to StateChangeListener by forwarding each state change; with a
 * null delegate the calls are dropped.
 */
package com.norbelor.scene3d.ui;

import com.ui.folder.anim.OnStateChangeListener;

public class WrapperCallback implements StateChangeListener {
    private OnStateChangeListener delegate;

    public WrapperCallback(OnStateChangeListener onStateChangeListener) {
        delegate = onStateChangeListener;
    }

    @Override
    public void onStateChanged(boolean paging, boolean isSwipeActive) {
        if (delegate != null) {
            delegate.onStateChanged(paging, isSwipeActive);
        }
    }
}
