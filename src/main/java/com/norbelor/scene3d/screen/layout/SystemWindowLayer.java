/*
 * A full-size root layer that receives system window insets, passes them to the default cell
 * layout, the camera's top and bottom insets and the plugin bottom padding, and tells registered
 * WindowRectListeners when the insets change. The last insets are kept in windowRect. Each
 * listener is registered at most once and is called in registration order.
 */
package com.norbelor.scene3d.screen.layout;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.lannonia.Camera;
import com.norbelor.launcher.themes.plugin.PluginTransfer;
import com.norbelor.launcher.ui.view.RootLayer;
import com.norbelor.scene3d.ui.text.CellLayout;
import com.norbelor.scene3d.utils.log.Logger;

import java.util.ArrayList;

public class SystemWindowLayer extends RootLayer {

    private ArrayList windowChangeListeners;
    /**
     * Last insets seen; null until the first fitSystemWindows call.
     */
    private Rect windowRect;

    public SystemWindowLayer(Context context) {
        super(context);
        initLayout();
    }

    public SystemWindowLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    private void initLayout() {
        final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        setLayoutParams(lp);
        windowChangeListeners = new ArrayList();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        boolean isNotify = false;
        // The camera's bottom inset is read back from CellLayout.DEFAULT's bounds after setBounds
        // rather than taken from insets directly.
        CellLayout.DEFAULT.setBounds(insets);
        Camera.setBottomInset(CellLayout.DEFAULT.getBounds().bottom);
        Camera.setTopInset(insets.top);
        PluginTransfer.setGlobalBottomPadding(insets.bottom);
        // The first call notifies only when the bottom inset is non-zero, e.g. insets (0, 48, 0,
        // 0) are stored without notice; later calls notify only when the insets differ from the
        // stored ones.
        if (windowRect == null) {
            windowRect = new Rect(insets);
            if (windowRect.bottom == 0) {
                isNotify = false;
            } else {
                isNotify = true;
            }
        } else if (windowRect.equals(insets)) {
            isNotify = false;
        } else {
            windowRect.set(insets);
            isNotify = true;
        }
        if (Logger.isEnabled()) {
            Logger.debug("isNotify = " + isNotify + ",mWindowRect=" + windowRect
                    + ",insets=" + insets);
        }
        if (isNotify) {
            if (Logger.isEnabled()) {
                Logger.debug("start WindowChangeListener.size="
                        + (windowChangeListeners != null ? windowChangeListeners
                        .size() : 0)
                        + ",mWindowRect=" + windowRect);
            }
            if (windowChangeListeners != null) {
                // This iterates the listener list itself, so a listener must not register or
                // unregister from inside onWindowRectChanged.
                final ArrayList copyList = windowChangeListeners;
                for (Object object : copyList) {
                    // Entries that are not WindowRectListener are skipped.
                    if (object instanceof WindowRectListener) {
                        WindowRectListener listener = (WindowRectListener) object;
                        listener.onWindowRectChanged(insets);
                    }
                }
            }
        }
        // The superclass handling runs on every call, whether or not listeners were notified.
        return super.fitSystemWindows(insets);
    }

    /**
     * Returns true only when the listener was not already present, as judged by equals; a
     * duplicate leaves the list unchanged and returns false.
     */
    public boolean registerSystemWindowChangeListenerList(
            final WindowRectListener listener) {
        if (windowChangeListeners == null) {
            windowChangeListeners = new ArrayList();
        }
        boolean ret = false;
        if (!windowChangeListeners.contains(listener)) {
            windowChangeListeners.add(listener);
            ret = true;
        }
        return ret;
    }

    /**
     * Returns false when no list exists or the listener was not registered.
     */
    public boolean unRegisterSystemWindowChangeListenerList(
            final WindowRectListener listener) {
        if (windowChangeListeners == null) {
            return false;
        }
        return windowChangeListeners.remove(listener);
    }
}
