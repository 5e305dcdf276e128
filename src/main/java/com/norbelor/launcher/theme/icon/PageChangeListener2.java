/*
 * Keeps the page indicator and the apply button in step with the pager.
 */
package com.norbelor.launcher.theme.icon;

import com.norbelor.launcher.theme.ic.view.OnPageChangeListener;
import com.norbelor.launcher.theme.res.R;

class PageChangeListener2 implements OnPageChangeListener {
    final ThemesActivity activity;

    PageChangeListener2(ThemesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position) {
        if (activity.indicator != null) {
            activity.indicator.setCurrentIndex(position);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // In promo channels, selecting the last page by index refreshes the daily overview.
        if(ChannelIds.isPromoChannel(activity.getApplicationContext())) {
            if(position == activity.getPageCount() -1) {
                activity.refreshDailyOverview();
            }
        }
        // On the last page of a promo channel the button reads "more"; otherwise its state is
        // recomputed and the resulting text is saved in applyText.
        if(activity.isLastPage() && ChannelIds.isPromoChannel(activity.getApplicationContext())) {
            activity.applyButton.setText(R.string.global_more);
        }
        else {
            activity.updateApplyButton();
            activity.applyText = activity.applyButton.getText();
        }
    }
}
