/*
 * Builds the launcher's GL views for app shortcuts, widgets and folders and decorates them. The
 * icon path turns an AppInfo or WidgetViewInfo into a texture and title, lays out a FolderView at
 * the given position, attaches a notification holder, and adds the fire and foreground effects
 * plus press animations. The folder path builds a CardGroup, or a SimpleCardGroup when
 * FeatureFlags.isNotSupported is true, from the folder's icons and titles, filling in a default
 * title. applyAnimation is the shared step that lazily gives a sprite an AnimationHost and
 * registers an animation made by AnimatorRegistry.
 */
package com.norbelor.scene3d.factory;

import android.text.TextUtils;

import com.c.a.animation.AnimationHost;
import com.c.a.animation.GLAnimation;
import com.evtadex.engine.animation.factory.AnimatorRegistry;
import com.lannonia.Camera;
import com.lannonia.GlMatrixManager;
import com.gl.Texture;
import com.gl.TextureCache;
import com.engine.core.loader.TextureLoader;
import com.c.a.f.shape.BitmapSprite;
import com.c.a.f.shape.FboViewGroup;
import com.c.a.f.shape.FlipbookSprite;
import com.ui.folder.anim.CardGroup;
import com.ui.folder.anim.FolderView;
import com.gl.engine.ui.shape.folder.SimpleCardGroup;
import com.zenveza.ResourceIds;
import com.norbelor.launcher.themes.plugin.PluginTransfer;
import com.norbelor.scene3d.AppInfo;
import com.norbelor.scene3d.AppState;
import com.norbelor.scene3d.FolderInfo;
import com.norbelor.scene3d.ItemInfo;
import com.norbelor.scene3d.WidgetViewInfo;
import com.norbelor.scene3d.appinfo.GlAppInfo;
import com.norbelor.scene3d.iconcache.IconCache;
import com.norbelor.scene3d.ui.GLNotificationHolder;
import com.norbelor.scene3d.ui.text.PaintFactory;
import com.norbelor.scene3d.utils.FeatureFlags;

public class ViewFactory {

	public static FolderView createIconView(GlAppInfo appInfo, FboViewGroup parent) {
		float left = appInfo.getPosition()[0];
		float top = appInfo.getTop();
		FolderView iconView = createIconViewAt(appInfo, parent, left, top,true);
		return iconView;
	}
	public static FolderView createIconViewAt(GlAppInfo appInfo, FboViewGroup parent, float left, float top, boolean isEditing) {
		ItemInfo itemInfo = appInfo.getItemInfo();
		// Icons occupy one cell, so any larger span is reset to 1x1 on the item info itself.
		if (itemInfo.spanX != 1 || itemInfo.spanY != 1) {
			itemInfo.spanX = 1;
			itemInfo.spanY = 1;
		}
	
		Texture icon = null;
		String title = null;
	
		if (itemInfo instanceof AppInfo) {
			AppInfo item = (AppInfo) itemInfo;
			// A recycled bitmap cannot become a texture, so this fails early with the title for
			// context.
			if(item.icon!=null&&item.icon.isRecycled()){
				throw new IllegalArgumentException("AppFactory.createAppIconView has an error: appInfo.icon isRecycled,title "+item.title);
			}
			String idString = item.getIdString();
			icon = TextureLoader.createTexture(idString,item.icon, true);
			// Concatenation turns a null title into the text "null" instead of a null reference.
			title = "" + item.title;
		}

		else if (itemInfo instanceof WidgetViewInfo) {
			WidgetViewInfo item = (WidgetViewInfo) itemInfo;
			// A missing widget view is filled from IconCache before its label is read below.
			if(item.view==null){
				item.view = IconCache.getCachedView(item.widgetType);
			}
			// Widget textures are cached per widget type; on a miss a texture is built from the
			// item's icon, fetched first if absent or recycled, and stored under the same key for
			// every view of that type.
			String path = "WidgetViewInfo_type_" + item.widgetType;
			icon = TextureLoader.createTexture(path,null, true);
			if (icon == null) {
				if (item.icon == null || item.icon.isRecycled()) {
					IconCache.obtainIconBitmap(item);
				}
				icon = new Texture(path);
				icon.setKeepBitmap(true);
				icon.setRecycleOnChange(false);
				icon.setBitmap(item.icon);
				TextureCache.put(path, icon);
				icon.release();
			}
			title = PluginTransfer.getIconWIdgetViewLable(item.view);
		}
	
		FolderView folderView = new FolderView(parent);
		folderView.setTag(appInfo);
		folderView.setIcon(icon, appInfo.getIconSize(),
				appInfo.getIconSize(), left,
				top);
		folderView.setText(title, appInfo.getBgColor(), null, appInfo.getSpacing(),
				PaintFactory.createPaint(-1.0F, -1, PaintFactory.defaultShadow), isEditing);
		
		folderView.layoutText();
		
		// A new view takes its parent's current opacity so it matches a parent mid-fade.
		if (parent != null) {
			float alpha = parent.getAlpha();
			folderView.setAlpha(alpha);
		}
		
		folderView.setNotificationHolder(new GLNotificationHolder(folderView));
		// Only widgets with container -100 are handed to the launcher, which adds them if absent.
		if(itemInfo.container == -100L&&itemInfo instanceof WidgetViewInfo){
			AppState.launcher.addWidgetIfAbsent(folderView);
		}
		addEffects(folderView);
		addPressAnimations(folderView);
	
		return folderView;
	}
	
	public static CardGroup createFolderViewAt(GlAppInfo appInfo, FboViewGroup parent,
			float left, float top) {
		FolderInfo itemInfo = (FolderInfo) appInfo.getItemInfo();
		if (itemInfo.spanX != 1 || itemInfo.spanY != 1) {
			itemInfo.spanX = 1;
			itemInfo.spanY = 1;
		}
	
		CardGroup folderView;
		if(FeatureFlags.isNotSupported()){
			folderView = new SimpleCardGroup(parent);
		}else{
			folderView = new CardGroup(parent);
		}
		folderView.setTag(appInfo);
		folderView.setItemTitles(itemInfo.getTitles(folderView.getIconSize()));
		folderView.setIcon(itemInfo.getIcons(folderView.getIconSize()), appInfo.getIconSize(),
				appInfo.getIconSize(), left, top);
		//文件夹名字没有了
		String string = itemInfo.title;
		// An empty or null title is replaced by the localized default folder name, looked up by
		// resource name, and written back to the item so later reads see it.
		if(TextUtils.isEmpty(string)){
			int id = ResourceIds.getStringId(GlMatrixManager.activity, "user_folder_default_name");
			string = GlMatrixManager.activity.getResources().getString(id);
			itemInfo.title = string;
		}
		folderView.setText(string, appInfo.getBgColor(), null, appInfo
				.getSpacing(), PaintFactory.createPaint(-1.0F, -1, PaintFactory.defaultShadow), true);
	
		folderView.layoutText();
		
		addEffects(folderView);
		addPressAnimations(folderView);
		
		return folderView;
	}
	
	public static CardGroup createFolderView(GlAppInfo appInfo, FboViewGroup parent) {
		float left = appInfo.getPosition()[0];
		float top = appInfo.getTop();
		return createFolderViewAt(appInfo, parent, left, top);
	}

	public static void addPressAnimations(BitmapSprite imageSprite) {
		applyAnimation(imageSprite, 258, 4);
		applyAnimation(imageSprite, 259, 0);
	}
	
	public static void setupView(BitmapSprite imageSprite){
		applyAnimation(imageSprite, 770, 1);
		applyAnimation(imageSprite, 776, 1);
	}
	
	/**
	 * Creates the host on first use so any sprite passed here can hold animations; a null result
	 * from the registry is returned without being registered.
	 */
	public static GLAnimation applyAnimation(BitmapSprite imageSprite, int animationType,
			int animationId) {
		if (imageSprite.getAnimationHostProvider() == null) {
			AnimationHost animationHost = new AnimationHost();
			imageSprite.setHostProvider(animationHost);
		}
		GLAnimation animation = AnimatorRegistry.create(imageSprite, animationType,
				animationId);
		if (animation != null) {
			imageSprite.getAnimationHostProvider().addAnimation(animationType,
					animation);
		}
		return animation;
	}
	
	public static void addEffects(FolderView folderView) {
		addFireEffect(folderView);
		addForeEffect(folderView);
	}

	/**
	 * Widget sprites placed by the launcher have no icon panels; they get the press animations.
	 */
	public static void addEffects(BitmapSprite sprite) {
		addPressAnimations(sprite);
	}
	/**
	 * Sets icon_fore.png, if it loads, as the left panel, sized 1.27 by 1.3 times the view width
	 * and centred horizontally; e.g. width 100 gives 127x130 placed 13.5 left and 15 above the
	 * view, then 3 scaled units down.
	 */
	public static void addForeEffect(FolderView folderView){
		Texture texture = TextureLoader.loadTexture("icon_fore.png",
				0);
		if(texture!=null){
			BitmapSprite foreground = new BitmapSprite();
			foreground.setCanTouch(false);
			foreground.setTexture(texture);
			final float left = Camera.toPixelX(folderView.getLeft());
			final float top = Camera.toPixelY(folderView.getTop());
			final float width = folderView.getWidth() * 1.27f;
			final float height = folderView.getWidth() * 1.3f;
			final float widthBias = 1f - 1.27f;
			final float heightBias = 1f - 1.3f;
			foreground.layout(left + (widthBias * folderView.getWidth())/2f,
					top + (heightBias * folderView.getWidth()/2f + Camera.applyScale(3f)),
					width,
					height);
			folderView.setLeftPanel(foreground, true);
			
		}
	}
	/**
	 * Adds a flipbook fire sprite as the right panel, 0.8 of the view width square; e.g. width 100
	 * gives 80x80 placed 10 right and 20 down, less 5 scaled units.
	 */
	public static void addFireEffect(FolderView folderView) {
		FlipbookSprite fire = new FlipbookSprite();
		fire.setCanTouch(false);
		final float left = Camera.toPixelX(folderView.getLeft());
		final float top = Camera.toPixelY(folderView.getTop());
		final float width = folderView.getWidth() * 0.8f;
		final float height = folderView.getWidth() * 0.8f;
		fire.layout(left + ((1f - 0.8f) * folderView.getWidth())/2f,
				top + ((1f - 0.8f) * folderView.getWidth() - Camera.applyScale(5f)),
				width,
				height);

		// The int array pairs one value with each of the seven frame names, so both arrays keep
		// the same length.
		fire.setFrames(new String[] { "icon_fire1.png", "icon_fire2.png",
				"icon_fire3.png", "icon_fire4.png", "icon_fire5.png",
				"icon_fire6.png", "icon_fire7.png" }, new int[] { 8, 8, 8, 8,
				8, 8, 2 }, 0, false);
		folderView.setRightPanel(fire, true);
	}
}
