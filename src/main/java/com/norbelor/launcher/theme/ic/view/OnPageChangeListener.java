/*
 * Page callbacks for scrolling and for selection, each taking an int.
 */
package com.norbelor.launcher.theme.ic.view;

public interface OnPageChangeListener {
    void onPageScrolled(int i);

    void onPageSelected(int i);
}
