package com.norbelor.launcher.component.themes.theme.page;

import com.norbelor.launcher.component.themes.base.page.adapter.ViewHolderTask;
import com.norbelor.launcher.component.themes.theme.data.model.ThemeInfo;

/**
 * Adapter task for an "icon" cell; its image URL is the theme's icon field.
 */
class IconItem extends ViewHolderTask<ThemeInfo> {
	final DailyRecommendAdapter adapter;
	final String type;
	IconItem(DailyRecommendAdapter adapter,int position, int column, ThemeInfo item, String type){
		super(adapter, position, column, item);
		this.adapter = adapter;
		this.type = type;
	}
	@Override
	public String getUrl() {
		return item.icon;
	}

	@Override
	public String getType() {
		return type;
	}

}
