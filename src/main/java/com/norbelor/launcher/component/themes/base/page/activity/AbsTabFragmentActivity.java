/*
 * Builds a title-less activity whose whole content is one ViewPager; the adapter gets the TabSpec
 * list from getTabs once, in onCreate, and also listens to page changes.
 */
package com.norbelor.launcher.component.themes.base.page.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Window;

import com.norbelor.launcher.theme.res.R;

import java.util.List;

/**
 * A pager of fragment tabs, one per TabSpec of getTabs.
 */
public abstract class AbsTabFragmentActivity extends FragmentActivity {
    ViewPager pager;
    TabPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This has to come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        pager = new ViewPager(this);
        pager.setId(R.id.tab_pager);
        adapter = new TabPagerAdapter(this, this, getSupportFragmentManager(), getTabs());
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(adapter);
        setContentView(pager);
    }

    protected abstract List getTabs();
}
