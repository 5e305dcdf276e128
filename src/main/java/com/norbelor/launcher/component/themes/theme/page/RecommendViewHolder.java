package com.norbelor.launcher.component.themes.theme.page;

import android.graphics.Bitmap;
import android.view.View;

import com.norbelor.launcher.component.themes.base.page.adapter.ViewHolder;
import com.norbelor.launcher.component.themes.theme.data.model.ThemeInfo;
import com.norbelor.launcher.component.themes.theme.ui.ThemeDailyRecommendThemeItem;
import com.norbelor.launcher.theme.res.R;

import java.util.Map;

/**
 * Binds up to three ThemeInfo cells per list row and routes their clicks to the fragment.
 */
class RecommendViewHolder implements ViewHolder<ThemeInfo> {
	final DailyRecommendFragment fragment;
	ThemeDailyRecommendThemeItem[] items;
	public RecommendViewHolder(DailyRecommendFragment fragment,View rootView){
		this.fragment = fragment;
		// The size 3 matches DailyRecommendAdapter.getColumns; any row index outside 0–2 throws
		// ArrayIndexOutOfBoundsException.
		items = new ThemeDailyRecommendThemeItem[3];
		items[0] = (ThemeDailyRecommendThemeItem) rootView.findViewById(R.id.item1);
		items[1] = (ThemeDailyRecommendThemeItem) rootView.findViewById(R.id.item2);
		items[2] = (ThemeDailyRecommendThemeItem) rootView.findViewById(R.id.item3);
	}
	@Override
	public void hideItem(int lineno, int row) {
		// INVISIBLE, not GONE, keeps the empty slot's space so the other cells stay in their
		// columns.
		items[row].setVisibility(View.INVISIBLE);
	}
	@Override
	public void bindItem(int lineno, int row, Map helper, ThemeInfo current) {
		items[row].setVisibility(View.VISIBLE);
		items[row].bind(helper, current);
		// The tag is what DailyRecommendFragment.onClick checks to tell a theme cell from the
		// title.
		items[row].setTag(current);
		items[row].setOnClickListener(fragment);
	}

	@Override
	public void onImageLoaded(int lineno, int row, String tag, Bitmap bitmap) {
		// The tag goes on to the item along with the bitmap, so the item receives both.
		items[row].setImage(tag, bitmap);
	}
}
