package com.norbelor.launcher.component.themes.theme.page;

import android.content.Context;
import android.view.View;

import com.norbelor.launcher.component.themes.base.page.adapter.AbsOnlineAdapter;
import com.norbelor.launcher.component.themes.base.page.adapter.ViewHolder;
import com.norbelor.launcher.component.themes.base.page.adapter.ViewHolderTask;
import com.norbelor.launcher.component.themes.theme.data.model.ThemeInfo;
import com.norbelor.launcher.theme.res.R;

import java.util.List;

/**
 * Three-column online list adapter for the daily recommendation page. It reads its type list from
 * the fragment, builds RecommendViewHolder rows, and makes a CoverItem or IconItem for each cell
 * type.
 */
class DailyRecommendAdapter extends AbsOnlineAdapter<ThemeInfo> {

	DailyRecommendAdapter(DailyRecommendFragment fragment, Context context) {
		super(context);
		this.fragment = fragment;
	}
	final DailyRecommendFragment fragment;
	@Override
	public int getColumns() {
		// Matches the three item slots that RecommendViewHolder looks up in each row.
		return 3;
	}
	@Override
	public int getCacheSize() {
		return 20;
	}
	@Override
	public int getPrefetchCount() {
		return 2;
	}
	@Override
	public int getItemLayoutId() {
		return R.layout.theme_daily_theme_recommend_list_row;
	}
	@Override
	protected List getRecommendList(ThemeInfo current) {
		// Returns the fragment's shared categories list itself, so changes to that list are seen
		// here.
		return fragment.categories;
	}
	@Override
	public ViewHolder createViewHolder(View view) {
		return new RecommendViewHolder(fragment, view);
	}
	@Override
	protected ViewHolderTask createItem(String type, int position, int column, ThemeInfo current) {
		// Any type other than "cover" or "icon" yields null.
		if("cover".equals(type)) {
			return new CoverItem(this, position, column, current, type);
		}else if("icon".equals(type)) {
			return new IconItem(this, position, column, current, type);
		}
		return null;
	}
}
