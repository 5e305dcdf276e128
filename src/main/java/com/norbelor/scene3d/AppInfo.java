/*
 * Holds a launcher app icon item: its launch Intent, a system flag and an ID string that is cached
 * on first use. It writes its component name into ContentValues for the hide list. It copies
 * itself through ItemInfo.copy and then carries over its own fields.
 */
package com.norbelor.scene3d;

import android.content.ContentValues;
import android.content.Intent;

/**
 * 主桌应用图标数据
 */
public class AppInfo extends ItemInfo {
	/**
	 * Intent of this application.
	 * 启动这个应用程序的Intent
	 */
	public Intent intent;

	public boolean system;

	public AppInfo() {
	}

	/**
	 * 打印信息
	 */
	@Override
	public String toString() {
		return super.toString() + ", title=" + title
				+ ", system=" + system + ", intent=" + intent;
	}

	/**
	 * 是否为 itemType = 1 的类型.
	 */
	public boolean isAppType() {
		return itemType == 1;
	}

	/**
	 * 得到Intent.
	 */
	public Intent getIntent() {
		return intent;
	}

	/**
	 * 存储信息到ContentValues.
	 */
	@Override
	public void saveToValues(ContentValues values) {
		super.saveToValues(values);
	}

	/**
	 * 存储Intent到ContentValues.
	 */
	public void putIntent(ContentValues values) {
		// Stores only the component's short flattened name, not the whole intent, so the intent
		// must carry an explicit component. A null intent stores a null value.
		String uri = intent != null ? intent.getComponent().flattenToShortString() : null;
		values.put("intent", uri);
	}

	private String cachedIdString;

	/**
	 * 得到ID字符串.
	 */
	@Override
	public String getIdString() {
		// The cache is rebuilt only while it is null or blank. While id is -1 the string is the
		// title followed by "-1", for example "Mail-1". Once cached, the string is kept even after
		// a real id is assigned.
		if (cachedIdString == null || "".equals(cachedIdString.trim())) {
			if (id == -1) {
				// 尚未分配ID时，先用title临时拼接
				cachedIdString = title + id;
			} else {
				cachedIdString = String.valueOf(id);
			}

		}
		return cachedIdString;
	}

	@Override
	public Object clone() {
		return copyAppInfo();
	}

	@Override
	public ItemInfo copy() {
		return copyAppInfo();
	}
	
	
	/**
	 * 复制一份AppInfo.
	 */
	public AppInfo copyAppInfo() {
		final AppInfo appInfo = (AppInfo) super.copy();
		appInfo.intent = intent;
		appInfo.icon = icon;
		// Computes the ID string first if needed, so the copy keys the same as the original.
		appInfo.cachedIdString = getIdString();
		appInfo.flags = flags;
		return appInfo;
	}
}
