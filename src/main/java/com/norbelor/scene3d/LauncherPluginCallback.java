/*
 * Receives load and change callbacks from the host launcher, where each item arrives as a Map of
 * plain values. It turns those maps into this package's item objects and forwards the lists to
 * Launcher. The itemType key picks the class: 0 and 1 become AppInfo, 2 FolderInfo, 4
 * AppWidgetInfo and 5 WidgetViewInfo. Any other type is dropped by the list callbacks that use
 * convertItemInfo. Every map must hold the base keys with the boxed types that convertBaseInfo
 * expects, or the casts fail.
 */
package com.norbelor.scene3d;

import android.content.Intent;
import android.graphics.Bitmap;

import com.norbelor.launcher.annotation.Keep;
import com.norbelor.scene3d.iconcache.IconCache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * 插件接口：主桌回调
 */
@Keep
public class LauncherPluginCallback {

	/**
	 * The Launcher that receives every converted list; the constructor sets it.
	 */
	private Launcher launcher;

	public LauncherPluginCallback(Launcher launcher) {
		this.launcher = launcher;
	}

	// 获取当前显示的屏幕
	public int getWorkspaceCurrentScreen() {
		return launcher.getCurrentScreenIndex();
	}

	// 开始Launcher绑定
	public void startBindingInHome() {
		launcher.reloadHome();
	}

	// 添加主桌AppInfo
	public void bindItems(ArrayList items) {
		// Maps whose type converts to null are left out rather than passed on.
		ArrayList<com.norbelor.scene3d.ItemInfo> tmpList = new ArrayList<com.norbelor.scene3d.ItemInfo>(items.size());
		for(Object _item : items) {
			Map item = (Map)_item;
			com.norbelor.scene3d.ItemInfo itemInfo = convertItemInfo(item);
			if(itemInfo != null) {
				tmpList.add(itemInfo);
			}
		}
		launcher.loadItems(tmpList);
	}

	// 添加Dockbar
	public void bindDockbarItems(ArrayList items) {
		ArrayList<com.norbelor.scene3d.ItemInfo> tmpList = new ArrayList<com.norbelor.scene3d.ItemInfo>(items.size());
		for(Object _item : items) {
			Map item = (Map)_item;
			// Type 5 entries are widget views, which need either an icon or a live view before
			// display. Other types go through convertItemInfo.
			if((Integer)item.get("itemType") == 5) {
				WidgetViewInfo widget = convertWidgetViewInfo(item);
				int type = widget.widgetType;
				// A type that is unsupported, or whose view is already cached, gets a bitmap icon,
				// and any error there is ignored. A supported type with no cached view gets a
				// widget view built instead.
				if(!IconCache.isWidgetTypeSupported(type) || IconCache.getCachedView(type) != null) {
					try {
						IconCache.obtainIconBitmap(widget);
					}catch (Exception e){
					}
				} else {
					IconCache.obtainWidgetView(widget);
				}
				tmpList.add(widget);
			} else {
				com.norbelor.scene3d.ItemInfo itemInfo = convertItemInfo(item);
				if(itemInfo != null) {
					tmpList.add(itemInfo);
				}
			}
		}
		launcher.bindItemInfos(tmpList);
	}

	// 添加主桌文件夹
	public void bindHomeFolders(ArrayList folders) {
		ArrayList<FolderInfo> tmpList = new ArrayList<FolderInfo>(folders.size());
		for(Object _item : folders) {
			Map item = (Map)_item;
			int type = (Integer)item.get("itemType");
			// Only type 2 maps are kept; other types are ignored here.
			if(type == 2) {
				FolderInfo folder = convertFolderInfo(item);
				tmpList.add(folder);
			}
		}
		launcher.addFolders(tmpList);
	}

	// 绑定小部件
	public void bindAppWidget(Map item, boolean isOpenFolder) {
		AppWidgetInfo widget = convertAppWidget(item);
		// Single widget maps go to Launcher's pending queues, with isOpenFolder passed through
		// unchanged.
		launcher.addPendingWidget(widget, isOpenFolder);
	}

	// 绑定scene3d小部件View
	public void bindWidgetView(Map item, boolean isOpenFolder) {
		WidgetViewInfo widget = convertWidgetViewInfo(item);
		launcher.addPendingClockWidget(widget, isOpenFolder);
	}

	// 结束Launcher绑定
	public void finishBindingInHome() {
		launcher.finishBindingInHome();
	}

	// 移除程序
	public void bindAppsRemoved(ArrayList items, boolean permanent) {
		ArrayList<com.norbelor.scene3d.AppInfo> tmpList = new ArrayList<com.norbelor.scene3d.AppInfo>(items.size());
		for(Object _item : items) {
			Map item = (Map)_item;
			// Each map is read as an app whatever its itemType; the permanent flag is forwarded to
			// addAllItems.
			com.norbelor.scene3d.AppInfo appInfo = convertAppInfo(item);
			if(appInfo != null) {
				tmpList.add(appInfo);
			}
		}
		launcher.addAllItems(tmpList, permanent);
	}

	// 添加主桌项目
	public void bindAppsAdded(ArrayList items, boolean newScreens, boolean sortAfterAdd) {
		ArrayList<com.norbelor.scene3d.ItemInfo> tmpList = new ArrayList<com.norbelor.scene3d.ItemInfo>(items.size());
		for(Object _item : items) {
			Map item = (Map)_item;
			com.norbelor.scene3d.ItemInfo itemInfo = convertItemInfo(item);
			if(itemInfo != null) {
				tmpList.add(itemInfo);
			}
		}
		// newScreens and sortAfterAdd go unchanged to bindItemsDeferred.
		launcher.bindItemsDeferred(tmpList, newScreens, sortAfterAdd);
	}

	// 更新程序
	public void bindAppsUpdated(ArrayList items, Map cache) {
		ArrayList<com.norbelor.scene3d.AppInfo> tmpList = new ArrayList<com.norbelor.scene3d.AppInfo>(items.size());
		for(Object _item : items) {
			Map item = (Map)_item;
			com.norbelor.scene3d.AppInfo appInfo = convertAppInfo(item);
			if(appInfo != null) {
				tmpList.add(appInfo);
			}
		}
		// The cache map is handed to updateApps untouched.
		launcher.updateApps(tmpList, cache);
	}

	// 放置缺失项目
	public void bindMissedItem(ArrayList items) {
		ArrayList<com.norbelor.scene3d.ItemInfo> tmpList = new ArrayList<com.norbelor.scene3d.ItemInfo>(items.size());
		for(Object _item : items) {
			Map item = (Map)_item;
			com.norbelor.scene3d.ItemInfo itemInfo = convertItemInfo(item);
			if(itemInfo != null) {
				tmpList.add(itemInfo);
			}
		}
		launcher.placeNewItems(tmpList);
	}

	public void bindNewInstalledApps(ArrayList items) {
		ArrayList<com.norbelor.scene3d.ItemInfo> tmpList = new ArrayList<com.norbelor.scene3d.ItemInfo>(items.size());
		for(Object _item : items) {
			Map item = (Map)_item;
			// Read as apps without checking itemType, then passed to markItemsForReload.
			com.norbelor.scene3d.ItemInfo itemInfo = convertAppInfo(item);
			if(itemInfo != null) {
				tmpList.add(itemInfo);
			}
		}
		launcher.markItemsForReload(tmpList);
	}

	/*****************************************************************
	 * 数据转换
	 ***************************************************************** */

	private static com.norbelor.scene3d.ItemInfo convertItemInfo(Map itemInfo) {
		// Stays null for any itemType other than 0, 1, 2, 4 or 5, for example 3, and callers then
		// skip that entry.
		com.norbelor.scene3d.ItemInfo ret = null;
		int type = (Integer)itemInfo.get("itemType");
		switch(type) {
		case 0:
		case 1:
			ret = convertAppInfo(itemInfo);
			break;
		case 2:
			ret = convertFolderInfo(itemInfo);
			break;
		case 4:
			ret = convertAppWidget(itemInfo);
			break;
		case 5:
			ret = convertWidgetViewInfo(itemInfo);
			break;
		}
		return ret;
	}

	/**
	 * Public so ShortcutFactory can reuse it. The map needs title, icon, intent and a non-null
	 * system Boolean, because unboxing a missing system value throws.
	 */
	public static com.norbelor.scene3d.AppInfo convertAppInfo(Map appInfo) {
		com.norbelor.scene3d.AppInfo ret = new com.norbelor.scene3d.AppInfo();
		convertBaseInfo(ret, appInfo);
		ret.title = (String)appInfo.get("title");
		ret.icon = (Bitmap)appInfo.get("icon");
		ret.intent = (Intent)appInfo.get("intent");
		ret.system = (Boolean)appInfo.get("system");
		return ret;
	}

	private static com.norbelor.scene3d.FolderInfo convertFolderInfo(Map folderInfo) {
		com.norbelor.scene3d.FolderInfo ret = new com.norbelor.scene3d.FolderInfo();
		convertBaseInfo(ret, folderInfo);
		ret.title = (String)folderInfo.get("title");

		// Requires a contents list. Child types 0 and 1 become apps and type 5 becomes a widget
		// view with an icon or view; any other child type is dropped.
		ArrayList contents = (ArrayList)folderInfo.get("contents");
		ArrayList<Object> tmpList = new ArrayList<Object>(contents.size());
		for(Object _item : contents) {
			Map item = (Map)_item;
			int type = (Integer)item.get("itemType");
			switch(type) {
			case 0:
			case 1:
				tmpList.add(convertAppInfo(item));
				break;
			case 5:
				WidgetViewInfo widget = convertWidgetViewInfo(item);
				int wtype = widget.widgetType;
				if(!IconCache.isWidgetTypeSupported(wtype) || IconCache.getCachedView(wtype) != null) {
					try {
						IconCache.obtainIconBitmap(widget);
					}catch (Exception e){
					}
				} else {
					IconCache.obtainWidgetView(widget);
				}
				tmpList.add(widget);
				break;
			}
		}
		// Added straight to the list, bypassing addItem. Children therefore keep the container and
		// cellX from their own maps, and their flags are not set.
		ret.getContents().addAll(tmpList);
		return ret;
	}

	private static AppWidgetInfo convertAppWidget(Map widgetInfo) {
		com.norbelor.scene3d.AppWidgetInfo ret = new com.norbelor.scene3d.AppWidgetInfo(
			(Integer)widgetInfo.get("appWidgetId"));
		convertBaseInfo(ret, widgetInfo);
		return ret;
	}

	private static WidgetViewInfo convertWidgetViewInfo(Map widgetInfo){
		// The constructor sets itemType to 5, but convertBaseInfo then overwrites it with the
		// map's value.
		com.norbelor.scene3d.WidgetViewInfo ret = new com.norbelor.scene3d.WidgetViewInfo(
			(Integer)widgetInfo.get("widgetType"), (Serializable)widgetInfo.get("identity"));
		convertBaseInfo(ret, widgetInfo);
		ret.title = (String)widgetInfo.get("title");
		return ret;
	}

	private static void convertBaseInfo(com.norbelor.scene3d.ItemInfo ret, Map baseInfo) {
		// Each key must be present with its exact boxed type: Long for id and container, Integer
		// for the rest. Otherwise the cast or the unboxing throws.
		ret.id = (Long)baseInfo.get("id");
		ret.itemType = (Integer)baseInfo.get("itemType");
		ret.container = (Long)baseInfo.get("container");
		ret.screen = (Integer)baseInfo.get("screen");
		ret.cellX = (Integer)baseInfo.get("cellX");
		ret.cellY = (Integer)baseInfo.get("cellY");
		ret.spanX = (Integer)baseInfo.get("spanX");
		ret.spanY = (Integer)baseInfo.get("spanY");
		// The category key feeds sortOrder.
		ret.sortOrder = (Integer)baseInfo.get("category");

		// 记录插件传递过来的Tag
		ret.pluginCell = baseInfo.get("tag");
	}
}
