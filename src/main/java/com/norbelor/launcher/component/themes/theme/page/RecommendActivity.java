/*
 * Gives its pager one tab, titled from R.string.theme_tab_recommend, that holds a
 * DailyRecommendFragment.
 */
package com.norbelor.launcher.component.themes.theme.page;

import com.norbelor.launcher.component.themes.base.page.activity.AbsTabFragmentActivity;
import com.norbelor.launcher.component.themes.base.page.activity.TabSpec;
import com.norbelor.launcher.theme.res.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The online page of MainActivity: the recommended themes.
 */
public class RecommendActivity extends AbsTabFragmentActivity {
    @Override
    protected List getTabs() {
        // A new list is built on each call; the base class asks for it in onCreate.
        List tabs = new ArrayList();
        tabs.add(new TabSpec(getString(R.string.theme_tab_recommend), DailyRecommendFragment.class));
        return tabs;
    }
}
