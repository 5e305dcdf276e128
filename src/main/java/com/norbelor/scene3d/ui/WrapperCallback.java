package com.norbelor.scene3d.ui;

import com.ui.folder.anim.OnStateChangeListener;

public class WrapperCallback implements StateChangeListener {
    private OnStateChangeListener delegate;

    public WrapperCallback(OnStateChangeListener onStateChangeListener) {
        delegate = onStateChangeListener;
    }

    /**
     * Forwards to the wrapped listener; with a null delegate the call is ignored.
     */
    @Override
    public void onStateChanged(boolean flag1, boolean flag2) {
        if (delegate != null) {
            delegate.onStateChanged(flag1, flag2);
        }
    }
}
