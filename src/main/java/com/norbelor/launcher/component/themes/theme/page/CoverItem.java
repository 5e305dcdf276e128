package com.norbelor.launcher.component.themes.theme.page;

import com.norbelor.launcher.component.themes.base.page.adapter.ViewHolderTask;
import com.norbelor.launcher.component.themes.theme.data.model.ThemeInfo;

/**
 * Adapter task for a "cover" cell; it supplies the image URL and the type tag for one theme.
 */
class CoverItem extends ViewHolderTask<ThemeInfo> {
	final DailyRecommendAdapter adapter;
	final String type;
	CoverItem(DailyRecommendAdapter adapter,int position, int column, ThemeInfo current, String type){
		super(adapter, position, column, current);
		this.adapter = adapter;
		this.type  = type;
	}
	@Override
	public String getUrl() {
		// The first preview is preferred. Only with no previews does it fall back to
		// getPreviewUrl, which then gives the cover if it is non-empty, or else the thumbnail.
		return item.previews != null && item.previews.size() > 0?item.previews.get(0)
				:item.getPreviewUrl();
	}

	@Override
	public String getType() {
		return type;
	}

}
