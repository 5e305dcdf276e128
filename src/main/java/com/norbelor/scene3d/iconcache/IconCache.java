/*
 * Static caches of widget views and icon bitmaps keyed by widget type, held in two SparseArrays
 * shared by all callers. obtainWidgetView builds a view for a supported type that is not cached
 * yet, caches it only if it is an icon widget view, and then fills its icon through
 * obtainIconBitmap. obtainIconBitmap tries a fixed chain of sources and caches the first usable
 * bitmap under the widget type. Recycled bitmaps are evicted when they are read, and clearCaches
 * empties both maps.
 */
package com.norbelor.scene3d.iconcache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;
import android.view.View;

import com.engine.core.loader.BitmapLoader;
import com.lannonia.GlMatrixManager;
import com.zenveza.ResourceIds;
import com.norbelor.launcher.themes.plugin.PluginTransfer;
import com.norbelor.launcher.themes.plugin.TransferWidget;
import com.norbelor.scene3d.WidgetViewInfo;

public class IconCache {

	/**
	 * Cache for views
	 */
	private static SparseArray viewCache = new SparseArray(4);

	/**
	 * Cache for bitmaps
	 */
	private static SparseArray bitmapCache = new SparseArray(4);
	
	public static void clearCaches() {
		if (viewCache != null) {
			viewCache.clear();
		}
		if (bitmapCache != null) {
			bitmapCache.clear();
		}
	}

	/**
	 * Get cached view
	 */
	public static View getCachedView(int type) {
		return (View) viewCache.get(type);
	}

	/**
	 * Get cached bitmap by type, dropping it if it has been recycled
	 * 
	 * @param type
	 * @return
	 */
	public static Bitmap getCachedBitmap(int type) {
		Bitmap bmp = (Bitmap) bitmapCache.get(type);
		if (null != bmp && bmp.isRecycled()) {
			bitmapCache.remove(type);
			bmp = null;
		}
		return bmp;
	}
	
	/**
	 * Get real view from cache or transfer widget.
	 */
	public static View obtainWidgetView(WidgetViewInfo widgetViewInfo) {
		int type = widgetViewInfo.widgetType;
		
		View retView = null;
		// An unsupported or already cached type takes the else branch, which returns the cached
		// view or null and leaves widgetViewInfo.view as it was. A supported view that is not an
		// icon widget view is not cached, so the next call builds another one.
		if (isWidgetTypeSupported(type) && viewCache.get(type) == null) {
			widgetViewInfo.view = 
					TransferWidget.getWidgetView(GlMatrixManager.activity, widgetViewInfo.widgetType,
							widgetViewInfo.pluginCell);
			
			if (PluginTransfer.isIconWidgetView(widgetViewInfo.view)) {
				viewCache.append(type, widgetViewInfo.view);
				obtainIconBitmap(widgetViewInfo);
			}
			retView = widgetViewInfo.view;
		} else {
			retView = (View) viewCache.get(type);
		}
		return retView;
	}
	
	/**
	 * The search runs only when the icon is missing or recycled. Its order is the cached bitmap
	 * for the type, the asset theme/launcher/<name>.png, a drawable found through the activity, a
	 * drawable found through the app context, the loading icon, and finally the bitmap of the
	 * widget's real view.
	 */
	public static Bitmap obtainIconBitmap(WidgetViewInfo widgetViewInfo) {
		if (widgetViewInfo.icon == null || widgetViewInfo.icon.isRecycled()) {
			// if bitmap cache does has view's bitmap,set the widgetViewInfo's bitmap
			widgetViewInfo.icon = IconCache.getCachedBitmap(widgetViewInfo.widgetType);
			// Set icon to WidgetViewInfo from themes
			if (widgetViewInfo.icon != null) {
				return widgetViewInfo.icon;
			} else {
				// A type with no theme icon name, such as 5, skips every theme source and goes
				// straight to the real view.
				final String iconName = getThemeIconName(widgetViewInfo.widgetType);
				if (iconName != null) { 
					// try to load bitmap from assets folder
					widgetViewInfo.icon = BitmapLoader
							.loadFromAssetsDefault("theme/launcher/" + iconName + ".png");
					if (widgetViewInfo.icon != null && !widgetViewInfo.icon.isRecycled()) {
						// From Built-in themes
						bitmapCache.append(
								widgetViewInfo.widgetType, widgetViewInfo.icon);
						return widgetViewInfo.icon;
					}
					// Get icon from Activity theme
					int iconId = ResourceIds
							.getDrawableId(GlMatrixManager.activity, iconName);
					if (iconId != 0) {
						widgetViewInfo.icon = BitmapFactory
								.decodeResource(GlMatrixManager.activity
										.getResources(), iconId);
						if (widgetViewInfo.icon != null && !widgetViewInfo.icon.isRecycled()) {
							// From activity theme
							bitmapCache.append(
									widgetViewInfo.widgetType, widgetViewInfo.icon);
							return widgetViewInfo.icon;
						}
					}
					// Get icon from Self App theme
					iconId = ResourceIds.getDrawableId(
							GlMatrixManager.appContext, iconName);
					if (iconId != 0) {
						widgetViewInfo.icon = BitmapFactory
								.decodeResource(GlMatrixManager.activity
										.getResources(), iconId);
						if (widgetViewInfo.icon != null && !widgetViewInfo.icon.isRecycled()) {
							// From self app theme
							bitmapCache.append(
									widgetViewInfo.widgetType, widgetViewInfo.icon);
							return widgetViewInfo.icon;
						}
					}
					// Just Use loading icon!
					widgetViewInfo.icon = getCachedBitmap(888888);
					// The loading icon is shared under key 888888 and is never stored under the
					// widget type, so each call for that type searches the theme sources again.
					if (widgetViewInfo.icon != null) {
						return widgetViewInfo.icon;
					}
					if (widgetViewInfo.icon == null) {
						iconId = ResourceIds.getDrawableId(GlMatrixManager.appContext,
								"icon_in_loading");
						if (iconId != 0) {
							widgetViewInfo.icon = BitmapFactory
									.decodeResource(GlMatrixManager.activity
											.getResources(), iconId);
							if (widgetViewInfo.icon != null && !widgetViewInfo.icon.isRecycled()) {
								// Now Use loading icon when get icon fail
								bitmapCache.append(888888,
										widgetViewInfo.icon);
								return widgetViewInfo.icon;
							}
						}
					}
				}
			}
			
			// If can't get icon from themes,then get icon from the real view!
			if (widgetViewInfo.view == null) {
				// Reached when there is no icon name or every theme source failed, including the
				// loading icon; the view is taken from the field, then from the view cache, then
				// built by TransferWidget.
				widgetViewInfo.view = IconCache.getCachedView(widgetViewInfo.widgetType);
			}
			if (widgetViewInfo.view == null) {
				widgetViewInfo.view = TransferWidget
						.getWidgetView(GlMatrixManager.activity, widgetViewInfo.widgetType,
								widgetViewInfo.pluginCell);
			}
			
			// Each failed check throws IllegalArgumentException, so this path returns either a
			// usable bitmap or an exception.
			if (widgetViewInfo.view == null) {
				throw new IllegalArgumentException(
						"Fail to create from WidgetViewInfo, it's bmp and widgetView are null.");
			}
			if (!PluginTransfer.isIconWidgetView(widgetViewInfo.view)) {
				throw new IllegalArgumentException(
						"Fail to create from WidgetViewInfo, it's widgetView is not an IconWidgetView.");
			}
			widgetViewInfo.icon = PluginTransfer.getIconWidgetViewBmp(widgetViewInfo.view);
			if (widgetViewInfo.icon == null || widgetViewInfo.icon.isRecycled()) {
				throw new IllegalArgumentException(
						"Fail to create from WidgetViewInfo, it's bmp is null.");
			}
			// Cached under the widget type, so later calls for this type are served by the first
			// lookup.
			bitmapCache.append(widgetViewInfo.widgetType, widgetViewInfo.icon);
		}
		
		return widgetViewInfo.icon;
	}
	
	
	/**
	 * Maps a widget type to a theme icon name, returning null for any type that is not listed.
	 */
	private static String getThemeIconName(int type) {
		String iconName = null;
		switch (type) {
		case 8:
			iconName = "widget_allapps";
			break;
		case 3:
			iconName = "icon_themes";
			break;
		case 4:
			iconName = "widget_quickaccess";
			break;
		case 10:
			iconName = "widget_guessulike";
			break;
		case 12:
			iconName = "widget_booster";
			break;
		case 11:
			iconName = "wallpaper_switcher_preview";
			break;
		case 27:
			iconName = "app_com_android_settings_2";
			break;
		case 15:
			iconName = "widget_holapicks";
			break;
		default:
			break;
		}
		return iconName;
	}

	/**
	 * Return is given widget type supported
	 */
	public static boolean isWidgetTypeSupported(int type) {
		// Type 11 has a theme icon name but is not in this list, so obtainWidgetView never builds
		// a view for it.
		return (type == 8 	|| // all apps
				type == 3 	|| // themes
				type == 10	|| // guess you like
				type == 12 	|| // booster
				type == 4	|| // quick access
				type == 27 	|| // settings
				type == 15);
	}
}
