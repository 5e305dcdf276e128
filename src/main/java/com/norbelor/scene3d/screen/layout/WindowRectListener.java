/*
 * Callback that SystemWindowLayer invokes with the new insets after they change.
 */
package com.norbelor.scene3d.screen.layout;

import android.graphics.Rect;

public interface WindowRectListener {
    void onWindowRectChanged(Rect r);
}
