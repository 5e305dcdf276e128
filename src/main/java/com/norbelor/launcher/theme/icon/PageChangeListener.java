/*
 * Relays gallery scroll events to ThemesActivity. It drives the apply button's scroll effect while
 * moving between the last two pages. It also records in scrollSettled whether scrolling has
 * stopped, which ThemesHandler checks before rebuilding the pages.
 */
package com.norbelor.launcher.theme.icon;

import com.norbelor.launcher.theme.ic.view.OnGalleryScrollListener;

class PageChangeListener
        implements OnGalleryScrollListener
{
    final ThemesActivity activity;

    PageChangeListener(ThemesActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onDragging(boolean dragging)
    {
    }

    @Override
    public void onScrolled(int pos, float positionOffset) {
        // Offsets beyond ±1 are ignored.
        if (Math.abs(positionOffset) > 1.0f) {
            // do nothing
        } else {
            // With 5 pages, position 3 and offset 0.4 calls onPageScrolled(button, 0.4, true).
            // Position 4 and offset -0.4 calls it with 0.4 and false.
            if (pos == activity.getPageCount() - 2 && positionOffset > 0.0f) {
                activity.onPageScrolled(activity.applyButton, Math.abs(positionOffset), true);
            }
            if (pos == activity.getPageCount() - 1 && positionOffset < 0.0f) {
                activity.onPageScrolled(activity.applyButton, Math.abs(positionOffset), false);
            }
        }
    }
    
    @Override
    public void onSettled(boolean settled)
    {
        activity.scrollSettled = settled;
    }
}
