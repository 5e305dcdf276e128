package com.norbelor.launcher.component.themes.base.page.activity;

import android.content.Context;
import android.support.v4.app.ab;
import android.support.v4.app.t;
import android.support.v4.view.cm;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.List;

/**
 * Keeps every fragment built by a(int) in a SparseArray keyed by tab index, until c() clears it.
 */
class TabPagerAdapter extends ab implements cm {

    private final List tabs;
    private final Context context;
    final AbsTabFragmentActivity activity;
    private SparseArray fragments;
    private int currentPosition;
    private int pendingPosition;
    private int scrollState;

    public TabPagerAdapter(AbsTabFragmentActivity absTabFragmentActivity, Context context1, t fragmentmanager, List list)
    {
        super(fragmentmanager);
        fragments = new SparseArray();
        activity = absTabFragmentActivity;
        currentPosition = 0;
        pendingPosition = -1;
        scrollState = 0;
        context = context1;
        tabs = list;
    }

    public void a(ViewGroup viewgroup, int i, Object obj)
    {
    }

    /**
     * Builds a new fragment on each call and replaces any stored one at that index.
     */
    public android.support.v4.app.Fragment a(int i)
    {
        TabSpec tabspec = (TabSpec)tabs.get(i);
        android.support.v4.app.Fragment fragment = tabspec.newFragment(context);
        fragments.put(i, fragment);
        return fragment;
    }

    public CharSequence c(int i)
    {
        return ((TabSpec)tabs.get(i)).title;
    }

    public void c()
    {
        fragments.clear();
    }

    public int b()
    {
        return tabs.size();
    }

    public void a(int i, float f, int j)
    {
    }

    public void b_(int i)
    {
        // Only records the target position. The selection callbacks wait until a_ runs.
        pendingPosition = i;
    }

    public void a_(int i)
    {
        // pendingPosition starts at -1, so no callbacks fire before b_ has recorded a position.
        if(pendingPosition != currentPosition)
        {
            if(pendingPosition >= 0)
            {
                notifyDeselected(currentPosition);
                notifySelected(pendingPosition);
            }
            currentPosition = pendingPosition;
        }
        scrollState = i;
    }

    public android.support.v4.app.Fragment getStoredFragment(int i)
    {
        // Null for an index never built by a(int), or after c() cleared the map.
        return (android.support.v4.app.Fragment)fragments.get(i);
    }

    public void notifySelected(int i)
    {
        getStoredFragment(i);
    }

    private void notifyDeselected(int i)
    {
        getStoredFragment(i);
    }
}
