/*
 * Caches views keyed by their ItemInfo so they can be taken back later, and also serves as the
 * animation factory and attach listener for those views. cacheView stores a view and registers
 * this object under id 260 while ViewFactory.applyAnimation runs with id 260 and type 1. If an
 * animation comes back, cacheView attaches itself as the listener. When an attached view tagged
 * with a GlAppInfo reports in, onAttached removes that item's cached view from the map.
 */
package com.norbelor.scene3d.animation.factory;

import com.c.a.animation.GLAnimation;
import com.evtadex.engine.animation.factory.AnimatorFactory;
import com.evtadex.engine.animation.factory.AnimatorRegistry;
import com.gl.engine.view.GLBaseView;
import com.c.a.f.shape.BitmapSprite;
import com.ui.folder.anim.AttachListener;
import com.ui.folder.anim.AttachTarget;
import com.ui.folder.anim.CardGroup;
import com.norbelor.scene3d.FolderInfo;
import com.norbelor.scene3d.ItemInfo;
import com.norbelor.scene3d.wobble.RippleEffect;
import com.norbelor.scene3d.wobble.WobbleEffect;
import com.norbelor.scene3d.AppState;
import com.norbelor.scene3d.appinfo.AppInfoManager;
import com.norbelor.scene3d.appinfo.GlAppInfo;
import com.norbelor.scene3d.factory.ViewFactory;
import com.norbelor.scene3d.ui.FolderContent;

import java.util.HashMap;
import java.util.Iterator;

public class RecycledViewFactory implements AnimatorFactory, AttachListener{

	private static RecycledViewFactory instance;

	public static RecycledViewFactory getInstance(){
		if(instance == null){
			instance = new RecycledViewFactory();
		}
		return instance;
	}

	/**
	 * False before the first getInstance, before any cacheView call, or once the map has been
	 * emptied.
	 */
	public static boolean hasCachedViews(){
		return instance != null && instance.views != null && instance.views.size() > 0;
	}

	@Override
	public void onAttached(AttachTarget subject) {
		if(subject instanceof GLBaseView){
			GLBaseView view = (GLBaseView) subject;
			Object tag = view.getTag();
			if (tag == null || !(tag instanceof GlAppInfo)) {
				return;
			}

			GlAppInfo appInfo = (GlAppInfo) tag;
			takeCachedView(appInfo.getItemInfo());
		}
	}

	/**
	 * Returns null when nothing is cached. Otherwise it removes the entry for info, resets it, and
	 * clears the new-install flag on info, or on every item when info is a folder. For an item
	 * shown inside a folder's content, the folder's cached view is returned instead when one
	 * exists.
	 */
	public AttachTarget takeCachedView(ItemInfo info){
		if(views == null || views.size() <= 0){
			return null;
		}
		AttachTarget view = (AttachTarget) views.remove(info);
		if(view != null){
			view.reset();
			BitmapSprite childView = (BitmapSprite) view;
			info.isNewInstalledApp = false;
			if(info instanceof FolderInfo){
				Iterator iterator = ((FolderInfo) info).getContents().iterator();
				while(iterator.hasNext()){
					((ItemInfo) iterator.next()).isNewInstalledApp = false;
				}
			}else if(childView.getParent() instanceof FolderContent) {
				// 视图位于文件夹内容中时，同时取出所在文件夹的缓存视图
				FolderInfo folderInfo = AppInfoManager.getInstance().findFolderContaining(info.id);
				// The folder's own cached entry takes priority over the item's and is returned
				// after a reset.
				if(folderInfo != null){
					view = (AttachTarget) views.remove(folderInfo);
					if(view != null){
						view.reset();
						return view;
					}
				}
				// With no cached folder entry, the folder's on-screen view is reset if it is a
				// CardGroup. The result then becomes whatever is removed under that view's item,
				// which may be null.
				if(folderInfo != null){
					GLBaseView parent = AppState.sceneRenderer.getSceneLayout().getContentView().findViewByItem(folderInfo);
					if(parent instanceof CardGroup){
						view = ((AttachTarget)parent);
						view.reset();
						GlAppInfo glAppInfo = (GlAppInfo) parent.getTag();
						view = (AttachTarget) views.remove(glAppInfo.getItemInfo());
					}
				}
			}
		}
		return view;
	}

	/**
	 * Raw map from ItemInfo to AttachTarget, created on the first cacheView call with capacity 4.
	 * Lookups rely on ItemInfo's equals and hashCode.
	 */
	public HashMap views;
	public void cacheView(AttachTarget view, ItemInfo info){
		// A null view is ignored; caching the same info again replaces the earlier view.
		if(view == null) return;
		if(views == null){
			views = new HashMap(4);
		}
		views.put(info, view);
		// Registration is skipped when 260 is already registered, yet 260 is unregistered
		// afterwards in every case.
		if(!AnimatorRegistry.isRegistered(260)){
			AnimatorRegistry.register(260, this);
		}
		// This object is attached as listener only when an animation is returned for the view.
		if(ViewFactory.applyAnimation((BitmapSprite)view, 260, 1) != null){
			view.attach(260, this);
		}
		AnimatorRegistry.unregister(260);
	}

	@Override
	public GLAnimation createAnimator(BitmapSprite view, int animatorId, int type) {
		if(!view.hasAnimationHostProvider()){
			throw new IllegalArgumentException("The hostview must has a GLAnimationHost instance.");
		}
		GLAnimation animator = view.getAnimationHostProvider().getAnimation(animatorId);
		if(animator == null) {
			// Types 1 and 4 are the only types built here; cacheView requests type 1.
			if (type == 1) {
				animator = new WobbleEffect(animatorId, type);
				animator.onInit();
				animator.onBind(view);
			}
			else if(type == 4){
				animator = new RippleEffect(animatorId, type);
				animator.onInit();
				animator.onBind(view);
			}
		}
		return animator;
	}

}
