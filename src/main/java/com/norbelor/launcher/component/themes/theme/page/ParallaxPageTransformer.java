package com.norbelor.launcher.component.themes.theme.page;

import android.support.v4.view.ViewPager;
import android.support.v4.view.cn;
import android.view.View;

import com.e.d.a_2;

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
		if (position <= 1 && position >= -1) {
			if (position < 0 && position > -1) {
				a_2.b(page, pager.getWidth() * Math.abs(position));
				a_2.a(page, 1 - Math.abs(position));
			} else if (position > 0 && position < 1) {
				a_2.b(page, -pager.getWidth() * Math.abs(position));
				a_2.a(page, 1 - Math.abs(position));
			} else {
				a_2.b(ownerActivity.getFirstPageView(), 0);
				a_2.b(ownerActivity.getSecondPageView(), 0);
				a_2.a(ownerActivity.getFirstPageView(), 1f);
				a_2.a(ownerActivity.getSecondPageView(), 1f);
			}
		}
	}

}
