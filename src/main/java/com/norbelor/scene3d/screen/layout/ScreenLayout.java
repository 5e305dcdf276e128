/*
 * A full-size ViewGroup page that holds two kinds of items keyed by a long id: View items become
 * children and are cached in viewCache, while LifecycleListener items are kept only in entryMap.
 * Measuring writes each child's measured size into its LayoutParams, and layout then places
 * WidgetContainer children at their own position and gives other children the rectangle this view
 * received. Visibility, long-press cancelling, touch, resume, pause and screen on/off are passed
 * on to the children and listeners, with WidgetContainer children reached through PluginTransfer.
 * clearAll empties both stores together with the view tree.
 */
package com.norbelor.scene3d.screen.layout;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.base.utils.collect.sparse.LongSparseMap;
import com.welrovan.engine.view.widget.LifecycleListener;
import com.welrovan.engine.view.widget.WidgetContainer;
import com.norbelor.launcher.themes.plugin.PluginTransfer;

import java.util.HashMap;

public class ScreenLayout extends ViewGroup {
    private int screenId;

    /**
     * Maps an item id to its child View; removeItem writes null under the id instead of deleting
     * the key, so a later lookup returns null.
     */
    private LongSparseMap viewCache = new LongSparseMap(4);
    /**
     * Holds non-View items that implement LifecycleListener under the boxed long id, which is the
     * same key that remove(id) builds, so removal matches.
     */
    private HashMap entryMap = new HashMap(2);

    public ScreenLayout(Context context) {
        super(context);
        initLayout();
    }

    private void initLayout() {
        final ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(lp);
    }

    public void setScreenId(int index) {
        this.screenId = index;
    }

    /**
     * Items that are neither a View nor a LifecycleListener are dropped. Adding a second View
     * under an existing id replaces the cache entry, but the earlier View stays attached as a
     * child.
     */
    public void addItem(Object item, long id, LayoutParams params) {
        if (item instanceof View) {
            final View v = (View) item;
            viewCache.put(id, v);
            super.addView(v, params);
        } else if (item instanceof LifecycleListener) {
            entryMap.put(id, item);
        }
    }

    /**
     * An unknown id does nothing. The View is detached before its cache slot is nulled, and the id
     * is then also removed from entryMap.
     */
    public void removeItem(long id) {
        View v = (View) viewCache.get(id);
        if (v != null) {
            removeView(v);
            viewCache.put(id, null);
        }
        entryMap.remove(id);
    }

    public View getView(long id) {
        return (View) viewCache.get(id);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // GONE and INVISIBLE both count as hidden; any other value shows the children.
        boolean hide = visibility == View.GONE || visibility == View.INVISIBLE;
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            // WidgetContainer children are hidden or shown through their own methods instead of
            // taking the raw visibility value; other children copy the value.
            if (child instanceof WidgetContainer) {
                final WidgetContainer widget = (WidgetContainer) child;
                if (hide) {
                    widget.hide();
                } else {
                    widget.show();
                }
            } else {
                child.setVisibility(visibility);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured against this view's own specs, and their LayoutParams then receive
        // the measured size, which onLayout reads back for WidgetContainer children.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            fixLayoutSize(child);
        }
        // The view takes the sizes in the specs whatever the mode, e.g. an AT_MOST width of 1080
        // gives a measured width of 1080.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.getSize(heightMeasureSpec));
    }

    /**
     * Overwrites the child's existing LayoutParams in place; ViewGroup.addView rejects null
     * params, so children added through addItem have params to write into.
     */
    public void fixLayoutSize(View child) {
        final int width = child.getMeasuredWidth();
        final int height = child.getMeasuredHeight();
        final ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            // GONE children are skipped and keep their previous frame.
            if (child.getVisibility() == View.GONE) continue;
            // A WidgetContainer is placed at its posX/posY with the size stored by fixLayoutSize,
            // e.g. position (100, 200) and a 300x150 measure gives the frame 100,200 to 400,350.
            if (child instanceof WidgetContainer) {
                final ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
                final int x = ((WidgetContainer) child).getPosX();
                final int y = ((WidgetContainer) child).getPosY();
                child.layout(x, y, x + layoutParams.width, y + layoutParams.height);
            } else {
                child.layout(l, t, r, b);
            }
        }
    }

    @Override
    public final void cancelLongPress() {
        super.cancelLongPress();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChildAt(i).cancelLongPress();
        }
    }

    /**
     * Offers the event to each child in index order, stopping at the first that consumes it; the
     * result is that child's answer, or false when no child consumed it or there are no children.
     * The event is passed unchanged, without translating coordinates into the child's space.
     */
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = false;
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            ret = getChildAt(i).onTouchEvent(event);
            if (ret) break;
        }
        return ret;
    }

    /**
     * Lifecycle listeners are notified first, then the inner child of each WidgetContainer through
     * PluginTransfer; pause, screenOn and screenOff keep the same two-step order.
     */
    public void resume() {
        for (Object entry : entryMap.values()) {
            final LifecycleListener listener = (LifecycleListener) entry;
            listener.onResume();
        }
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child instanceof WidgetContainer) {
                PluginTransfer.invokeWidgetOnResume(((WidgetContainer) child).getChild());
            }
        }
    }

    public void pause() {
        for (Object entry : entryMap.values()) {
            final LifecycleListener listener = (LifecycleListener) entry;
            listener.onPause();
        }
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child instanceof WidgetContainer) {
                PluginTransfer.invokeWidgetOnPause(((WidgetContainer) child).getChild());
            }
        }
    }

    public void screenOn() {
        for (Object entry : entryMap.values()) {
            final LifecycleListener listener = (LifecycleListener) entry;
            listener.onScreenOn();
        }
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child instanceof WidgetContainer) {
                // screenOn and screenOff share this PluginTransfer call and differ only in the
                // boolean flag.
                PluginTransfer.invokeWidgetScreenOn(((WidgetContainer) child).getChild(), true);
            }
        }
    }

    public void screenOff() {
        for (Object entry : entryMap.values()) {
            final LifecycleListener listener = (LifecycleListener) entry;
            listener.onScreenOff();
        }
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child instanceof WidgetContainer) {
                PluginTransfer.invokeWidgetScreenOn(((WidgetContainer) child).getChild(), false);
            }
        }
    }

    /**
     * Detaches every child and empties both stores, so later getView and removeItem calls find
     * nothing.
     */
    public void clearAll() {
        removeAllViews();
        viewCache.clear();
        entryMap.clear();
    }
}
