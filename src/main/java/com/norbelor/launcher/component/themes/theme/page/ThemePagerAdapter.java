package com.norbelor.launcher.component.themes.theme.page;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter whose pages are the given View objects themselves.
 */
public class ThemePagerAdapter extends PagerAdapter {
	final MainActivity activity;
	public ThemePagerAdapter(MainActivity activity, ArrayList items){
		this.activity = activity;
		this.items = items;
	}
	/**
	 * Field initializers run before the constructor body, so the list passed to the constructor
	 * replaces this one.
	 */
	List items = new ArrayList();
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		((ViewPager) container).addView((View) items.get(position));
		// The view itself is the page key, which is why isViewFromObject can compare by identity.
		return items.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager)container).removeView((View)items.get(position));
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	@Override
	public int getCount() {
		return items.size();
	}
}
