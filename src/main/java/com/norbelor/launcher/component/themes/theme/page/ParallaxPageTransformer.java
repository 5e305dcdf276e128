package com.norbelor.launcher.component.themes.theme.page;

import android.support.v4.view.ViewPager;
import android.support.v4.view.cn;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

/**
 * Page transformer for the pager: it cancels each page's slide with an equal opposite translation
 * and fades the page by its distance from centre.
 */
class ParallaxPageTransformer implements cn {
	final MainActivity activity;
	final ViewPager pager;
	final MainActivity ownerActivity;

	ParallaxPageTransformer(MainActivity activity, ViewPager pager,
			MainActivity ownerActivity) {
		this.activity = activity;
		this.pager = pager;
		this.ownerActivity = ownerActivity;
	}

	@Override
	public void a(View page, float position) {
		// Pages at a distance beyond one page width are left untouched.
		if (position <= 1 && position >= -1) {
			if (position < 0 && position > -1) {
				// For a pager 1080 px wide and position -0.25, translationX is 270 and alpha is
				// 0.75.
				ViewHelper.setTranslationX(page, pager.getWidth() * Math.abs(position));
				ViewHelper.setAlpha(page, 1 - Math.abs(position));
			} else if (position > 0 && position < 1) {
				ViewHelper.setTranslationX(page, -pager.getWidth() * Math.abs(position));
				ViewHelper.setAlpha(page, 1 - Math.abs(position));
			} else {
				// Positions of exactly -1, 0 or 1 restore both of ownerActivity's page views, not
				// only the page passed in.
				ViewHelper.setTranslationX(ownerActivity.getFirstPageView(), 0);
				ViewHelper.setTranslationX(ownerActivity.getSecondPageView(), 0);
				ViewHelper.setAlpha(ownerActivity.getFirstPageView(), 1f);
				ViewHelper.setAlpha(ownerActivity.getSecondPageView(), 1f);
			}
		}
	}

}
