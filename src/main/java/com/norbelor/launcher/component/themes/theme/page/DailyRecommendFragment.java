/*
 * Fragment listing recommended themes in the three-column DailyRecommendAdapter. It removes themes
 * whose package is already installed and keeps paging while pages remain. Clicks on a theme cell
 * open the market entry; a click on the title switches the parent activity's pager.
 */
package com.norbelor.launcher.component.themes.theme.page;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbelor.launcher.component.themes.base.model.ThemeList;
import com.norbelor.launcher.component.themes.base.page.adapter.AbsOnlineAdapter;
import com.norbelor.launcher.component.themes.theme.data.model.ThemeInfo;
import com.norbelor.launcher.theme.icon.ChannelConfig;
import com.norbelor.launcher.theme.icon.ThemeUtil;
import com.norbelor.launcher.theme.ic.util.DensityUtils;
import com.norbelor.launcher.theme.ic.util.SystemBarUtils;
import com.norbelor.launcher.theme.res.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DailyRecommendFragment extends com.norbelor.launcher.component.themes.base.page.fragment.OnlineListFragment implements View.OnClickListener {
	/**
	 * Returned as a string by getPageSize.
	 */
	private String pageSize = "25";

	/**
	 * Read by DailyRecommendAdapter.getRecommendList; the constructor leaves only "cover" in it.
	 */
	List categories = new ArrayList();
	public DailyRecommendFragment() {
		//仅展示封面
		categories.clear();
		categories.add("cover");
	}

	@Override
	protected int getLayoutId() {
		return R.layout.theme_daily_recomend_theme_list_layout;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState); 
		View titleBar = rootView.findViewById(R.id.title_bar);
		titleBar.setVisibility(View.VISIBLE);

		TextView title = (TextView)titleBar.findViewById(R.id.title);
		title.setText(R.string.theme_tab_recommend); 
		title.setOnClickListener(this);
		//添加左右填充的空间
		int padding = DensityUtils.dpToPx(activity, 8);
		//添加底部是否有导航条
		int hasNavBar = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? SystemBarUtils.getNavigationBarHeight(activity)
				: 0;
		// For example, 8 dp at density 2 gives 16 px, and with a 96 px navigation bar the bottom
		// padding is 112 px. clipToPadding false lets rows scroll through that padding.
		listView.setPadding(padding, padding, padding, padding+hasNavBar);
		listView.setClipToPadding(false);
		// Posting defers loadData until after onCreateView has returned the root view.
		handler.post(new LoadDataRunnable(this));
		return rootView;
	}

	@Override
	protected boolean onListLoaded(ThemeList themes){
		if(themes != null && themes.items!= null && themes.items.size() > 0) {
			// An explicit iterator is used because removing through it is the only way to drop
			// entries during the loop without a ConcurrentModificationException.
			Iterator item = themes.items.iterator();
			//已经安装的主题需要从推荐列表中去除
			while(item.hasNext()){
				ThemeInfo info = (ThemeInfo)item.next();
				if(ThemeUtil.isPackageInstalled(context, info.packageName)){
					item.remove();
				}
			}
		}
		boolean rtn  = super.onListLoaded(themes);
		// Filtering can leave fewer rows than were fetched, so this asks for the next page while
		// pages remain and the last visible position does not pass the adapter's count.
		if(listView.getLastVisiblePosition() <= adapter.getCount() 
				&& currentPage < totalPages) {
			loadNextPage();
		}
		return rtn;
	}

	@Override
	protected AbsOnlineAdapter createAdapter(Context context) {
		return new DailyRecommendAdapter(this,context);
	}

	@Override
	public String getPageSize() {
		return pageSize;
	}

	@Override
	public void onClick(View v) {
		// Theme cells carry their ThemeInfo as the tag, set in RecommendViewHolder.bindItem. The
		// title has no such tag and takes the else branch.
		if(v.getTag() instanceof ThemeInfo) {
			ThemeInfo info = (ThemeInfo) v.getTag();
			// The package name gets a referrer query appended that ends with the channel sub id.
			ThemeUtil.openMarket(activity, info.packageName+"&referrer=aq_tranid%3DTRANSACTION_ID_PLACEHOLDER%26pid%3Dexample_partner_int%26c%3Dapk_themelist_"+ChannelConfig.getSubId(activity.getApplicationContext()));
		}else {
			((MainActivity)activity.getParent()).getViewPager().setCurrentItem(1, true);
		}
	}
}
