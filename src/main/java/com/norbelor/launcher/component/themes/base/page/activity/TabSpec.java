/*
 * Pairs a tab title with a fragment class. newFragment builds a new instance by class name through
 * Fragment.instantiate, which needs a public no-argument constructor.
 */
package com.norbelor.launcher.component.themes.base.page.activity;

import android.content.Context;

public class TabSpec {
    private Class fragmentClass;
    String title;

    public TabSpec(String title, Class fragmentClass) {
        this.title = title;
        this.fragmentClass = fragmentClass;
    }

    public android.support.v4.app.Fragment newFragment(Context context)
    {
        return android.support.v4.app.Fragment.instantiate(context, fragmentClass.getName());
    }
}
