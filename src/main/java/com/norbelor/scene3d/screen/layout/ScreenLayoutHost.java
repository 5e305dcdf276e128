package com.norbelor.scene3d.screen.layout;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Android layer under the GL view holding one ScreenLayout per workspace screen key; the widget
 * views of a page live in its ScreenLayout.
 */
public class ScreenLayoutHost extends FrameLayout {

    private final SparseArray screens = new SparseArray();

    public ScreenLayoutHost(Context context) {
        super(context);
    }

    public boolean hasScreen(int key) {
        return screens.get(key) != null;
    }

    public ScreenLayout createScreen(int key) {
        final ScreenLayout screen = new ScreenLayout(getContext());
        screen.setScreenId(key);
        screens.put(key, screen);
        addView(screen, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return screen;
    }

    /**
     * Returns null for a key without a screen.
     */
    public ScreenLayout getScreen(int key) {
        return (ScreenLayout) screens.get(key);
    }

    public void refreshScreen(int key) {
        final ScreenLayout screen = getScreen(key);
        if (screen != null) {
            screen.requestLayout();
            screen.invalidate();
        }
    }

    /**
     * Shows the screens whose keys are listed and hides every other one.
     */
    public void applyIds(int[] keys) {
        for (int i = 0; i < screens.size(); i++) {
            boolean listed = false;
            for (int key : keys) {
                if (key == screens.keyAt(i)) {
                    listed = true;
                    break;
                }
            }
            ((ScreenLayout) screens.valueAt(i)).setVisibility(listed ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Pauses every screen.
     */
    public void clear() {
        for (int i = 0; i < screens.size(); i++) {
            ((ScreenLayout) screens.valueAt(i)).pause();
        }
    }

    /**
     * Resumes every screen.
     */
    public void refresh() {
        for (int i = 0; i < screens.size(); i++) {
            ((ScreenLayout) screens.valueAt(i)).resume();
        }
    }

    public void screenOn() {
        for (int i = 0; i < screens.size(); i++) {
            ((ScreenLayout) screens.valueAt(i)).screenOn();
        }
    }

    public void screenOff() {
        for (int i = 0; i < screens.size(); i++) {
            ((ScreenLayout) screens.valueAt(i)).screenOff();
        }
    }

    /**
     * Empties and removes every screen.
     */
    public void clearAll() {
        for (int i = 0; i < screens.size(); i++) {
            ((ScreenLayout) screens.valueAt(i)).clearAll();
        }
        screens.clear();
        removeAllViews();
    }
}
