package com.norbelor.launcher.component.themes.base.page.activity;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.List;

/**
 * Keeps every fragment built by getItem in a SparseArray keyed by tab index, until clearFragments
 * clears it.
 */
class TabPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

    private final List tabs;
    private final Context context;
    final AbsTabFragmentActivity activity;
    private SparseArray fragments;
    private int currentPosition;
    private int pendingPosition;
    private int scrollState;

    public TabPagerAdapter(AbsTabFragmentActivity activity, Context context, FragmentManager fragmentManager, List tabs)
    {
        super(fragmentManager);
        fragments = new SparseArray();
        this.activity = activity;
        currentPosition = 0;
        pendingPosition = -1;
        scrollState = 0;
        this.context = context;
        this.tabs = tabs;
    }

    public void destroyItem(ViewGroup container, int position, Object object)
    {
    }

    /**
     * Builds a new fragment on each call and replaces any stored one at that index.
     */
    public android.support.v4.app.Fragment getItem(int position)
    {
        TabSpec tab = (TabSpec)tabs.get(position);
        android.support.v4.app.Fragment fragment = tab.newFragment(context);
        fragments.put(position, fragment);
        return fragment;
    }

    public CharSequence getPageTitle(int position)
    {
        return ((TabSpec)tabs.get(position)).title;
    }

    public void clearFragments()
    {
        fragments.clear();
    }

    public int getCount()
    {
        return tabs.size();
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    public void onPageSelected(int position)
    {
        // Only records the target position. The selection callbacks wait until
        // onPageScrollStateChanged runs.
        pendingPosition = position;
    }

    public void onPageScrollStateChanged(int state)
    {
        // pendingPosition starts at -1, so no callbacks fire before onPageSelected has recorded a
        // position.
        if(pendingPosition != currentPosition)
        {
            if(pendingPosition >= 0)
            {
                notifyDeselected(currentPosition);
                notifySelected(pendingPosition);
            }
            currentPosition = pendingPosition;
        }
        scrollState = state;
    }

    public android.support.v4.app.Fragment getStoredFragment(int position)
    {
        // Null for an index never built by getItem, or after clearFragments cleared the map.
        return (android.support.v4.app.Fragment)fragments.get(position);
    }

    public void notifySelected(int position)
    {
        getStoredFragment(position);
    }

    private void notifyDeselected(int position)
    {
        getStoredFragment(position);
    }
}
