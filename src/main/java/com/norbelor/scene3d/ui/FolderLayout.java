/*
 * Keeps a single horizontal row of launcher items drawn in GL below the main cell grid, and lets
 * the user drag items into the row, along it and out of it. Each child view is paired with a
 * ScrollAnimator in itemAnimationMap. The screen width is split into itemCount equal cells, and
 * drawChildren applies each animator's offsets and the shared scale4 shrink factor around that
 * child's draw. DropTarget events go to the PageSelector dragHandler, and the onPage* callbacks
 * implemented here preview, insert, swap, drop onto or collapse slots. After each change,
 * saveItemPositions writes every child's list index back as its cellX in FavoritesDb.
 */
package com.norbelor.scene3d.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.nineoldandroids.animation.ValueAnimator;
import com.c.a.animation.AnimationHost;
import com.c.a.animation.GLAnimation;
import com.evtadex.engine.animation.factory.AnimatorRegistry;
import com.lannonia.Camera;
import com.lannonia.GlMatrixManager;
import com.gl.Texture;
import com.c.a.touch.ClickListener;
import com.c.a.touch.ContextualClickHandler;
import com.c.a.touch.TouchGroup;
import com.c.a.touch.TouchEvent;
import com.c.a.touch.TouchTarget;
import com.zenveza.ResourceIds;
import com.bravotix.ShaderManager;
import com.engine.core.loader.TextureLoader;
import com.gl.engine.view.GLBaseView;
import com.c.a.f.shape.BitmapSprite;
import com.c.a.f.shape.FboViewGroup;
import com.ui.folder.anim.CardGroup;
import com.ui.folder.anim.FolderView;
import com.ui.folder.anim.OnStateChangeListener;
import com.c.gfx.sprite.SpriteRenderer;
import com.welrovan.engine.view.widget.PositionedView;
import com.norvetra.cache.FlashCache;
import com.norvetra.cache.FlashSprite;
import com.norbelor.launcher.Launcher;
import com.norbelor.launcher.themes.plugin.PluginTransfer;
import com.norbelor.scene3d.AppInfo;
import com.norbelor.scene3d.AppState;
import com.norbelor.scene3d.AppWidgetInfo;
import com.norbelor.scene3d.FavoritesDb;
import com.norbelor.scene3d.FolderInfo;
import com.norbelor.scene3d.IconLayoutMetrics;
import com.norbelor.scene3d.ItemInfo;
import com.norbelor.scene3d.PluginSettings;
import com.norbelor.scene3d.SceneRenderer;
import com.norbelor.scene3d.WidgetViewInfo;
import com.norbelor.scene3d.animation.factory.MoveAnimationFactory;
import com.norbelor.scene3d.animation.factory.RecycledViewFactory;
import com.norbelor.scene3d.appinfo.AppInfoManager;
import com.norbelor.scene3d.appinfo.PagedAppInfo;
import com.norbelor.scene3d.appinfo.GlAppInfo;
import com.norbelor.scene3d.dragdrop.DragEvent;
import com.norbelor.scene3d.dragdrop.DragSource;
import com.norbelor.scene3d.dragdrop.DropHintPanel;
import com.norbelor.scene3d.dragdrop.DropTarget;
import com.norbelor.scene3d.dragdrop.PanelCallback;
import com.norbelor.scene3d.shader2.FlashEffect;
import com.norbelor.scene3d.factory.ViewFactory;
import com.norbelor.scene3d.fire.R;
import com.norbelor.scene3d.iconcache.IconCache;
import com.norbelor.scene3d.ui.text.PageSelector;
import com.norbelor.scene3d.ui.text.PageSelectorCallback;
import com.norbelor.scene3d.ui.text.PaintFactory;
import com.norbelor.scene3d.ui.text.ScrollGestureDetector;
import com.norbelor.scene3d.utils.DisplayUtils;
import com.norbelor.scene3d.utils.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The order of mChildGLViews is the on-screen order and becomes each item's cellX. Every child
 * needs an entry in itemAnimationMap: drawChildren reads the animator's x without a null check, so
 * a child without one throws inside the inner try and is not drawn that frame.
 */
@SuppressLint("WrongCall")
public class FolderLayout extends FboViewGroup implements ClickListener, ContextualClickHandler, DragSource, DropTarget, PageSelectorCallback {

	/**
	 * drawChildren overwrites this with getTop() minus half the height unit of each child it
	 * draws, so it ends up holding the last drawn child's value. addChildAtSlot uses it as the y
	 * target, and onPagePreview seeds it while it is still 0.
	 */
	private float contentTop = 0;// 绘图用，一般等于contentY - itemView.height / 2
	/**
	 * populateItems recomputes this from the grid height, and layoutItemsInRow moves every child
	 * to it.
	 */
	private float contentY; // 所有item的y位置，GL单位
	/**
	 * Pixel width of one slot: Camera.screenWidth divided by the item count, or by count + 1 while
	 * a preview slot is open, with a count of 0 treated as 1. For example, 1080 with 4 items gives
	 * 270.
	 */
	private float cellWidth;
	private int itemCount; //文件夹包含item的数量
	
	/**
	 * Draw scale for every child, where 1 means no shrink. updateCellWidth lowers it directly, and
	 * zoomByCount animates it from its current value when cells get narrower than the icon.
	 */
	float scale4 =1f; //文件夹缩放
	/**
	 * Scale matching the committed item count. zoomByCount multiplies it by itemCount/count for a
	 * preview, and onPageSelected copies scale4 into it once an insert is final.
	 */
	float baseScale = 1f;

	/**
	 * Slot the local dragged item held when onPageChanged took it out. A value of -1, set by
	 * onContextualClick and onPageMoved, stops onDropCompleted and restoreDraggingItem from
	 * putting the item back.
	 */
	private int draggingItemIndex; //拖动item的index
	/**
	 * Child picked up by a long press in this row; it stays null for drags that start elsewhere.
	 * It may be out of mChildGLViews during the drag, which is why getItemViewById checks it
	 * first.
	 */
	GLBaseView draggingItem;  //正在拖拽的view
	/**
	 * Kept after draggingItem is cleared so that onReleaseFolderDialogDone can still put the item
	 * back.
	 */
	GLBaseView pendingDragItem; //正在拖动的文件夹内部的某个item
	/**
	 * Set by onPageRelease for slot swapIndex. While it is set, drawChildren draws backgroundImage
	 * at 1.2 times that child's size right after the child. onDragExit and obtainPageView clear
	 * it.
	 */
	private boolean pendingSwap; //交换标识
	private int swapIndex; //交换index

	/**
	 * Counts frames drawn for the virtual item while inFromOtherContainer is set; the item's alpha
	 * is forced to 0.2 on frames 1 to 49.
	 */
	private int virtualItemFrameCount; //图标飞出文件夹后，动画的frame
	/**
	 * True only when onPagePreview had to build a fresh view because the dragged one was
	 * destroyed. Only such views are destroyed in onPageChanged and onPageMoved.
	 */
	private boolean virtualItemCreated; //动画结束后，是否需要销毁自己
	private GLBaseView virtualDraggingItem; //动画时，cell中添加的替代item
	/**
	 * zoomByCount cancels this before starting a new scale animation, so two never run at once.
	 */
	private ValueAnimator cellAnimator;

	/**
	 * Loaded on the first click that has no host animation and reused afterwards. drawChildren
	 * advances it each frame until its last frame.
	 */
	FlashSprite clickEffect;

	/**
	 * If this is a CellLayout when the preview collapses, onPageChanged moves the item back into
	 * it at dragOriginLeft/dragOriginTop.
	 */
	private GLBaseView dragOriginParent;
	private boolean inFromOtherContainer; //是否从其他地方拖入，动画用
	private float dragOriginLeft;
	private float dragOriginTop;

	/**
	 * True until the first preview of the current drag. onPageChanged and onPageSelected set it
	 * back, so the next preview again opens a slot and places the dragged view.
	 */
	private boolean firstIntoFolder = true;
	/**
	 * Icon width in pixels, compared with 0.8 of a cell to decide on shrinking. It starts at
	 * getPageWidth, and populateItems replaces it with each item's icon size in turn.
	 */
	private float itemWidth = 0f; // itemView width

	/**
	 * Position of the last ACTION_DOWN, passed to the workspace's updateTouch after every click.
	 */
	private float touchDownX;
	private float touchDownY;

	/**
	 * Raw map from child view to ScrollAnimator, where value is the target x center in pixels and
	 * x/y are the current draw offsets. Entries are added and removed together with the children.
	 */
	private HashMap itemAnimationMap = new HashMap(6);
	/**
	 * Registered on the DropHintPanel when a local drag starts in onContextualClick.
	 */
	private PanelCallback dragListener = new SceneEventListener(this);

	private ScrollGestureDetector touchHandler = new ScrollGestureDetector(this);
	/**
	 * Fed the drag stream by onDragEnter, onDragOver, onDrop and onDragExit; acceptDrop asks it
	 * whether a drop position is acceptable.
	 */
	private PageSelector dragHandler = new PageSelector(this);

	/**
	 * Highlight drawn over the pending swap slot; onDestroy releases it.
	 */
	private Texture backgroundImage;

	public FolderLayout(FboViewGroup parent) {
		super(parent);

		layout(0, com.norbelor.scene3d.ui.text.CellLayout.DEFAULT.getContentHeight(), Camera.screenWidth,
				com.norbelor.scene3d.ui.text.CellLayout.DEFAULT.getRowGap());

		// Pixel y for the row: grid content height, plus half of any positive excess of row gap
		// over cell height (after adding icon top padding), plus 5 scaled units. Example: height
		// 1500, gap 300, cell 260, padding 20, scale 2 gives 1500 + 30 + 10 = 1540.
		float contentHeight = com.norbelor.scene3d.ui.text.CellLayout.DEFAULT.getContentHeight() + Math.max((com.norbelor.scene3d.ui.text.CellLayout.DEFAULT.getRowGap() - IconLayoutMetrics.getInstance().cellHeight + IconLayoutMetrics.getInstance().iconTopPadding ) / 2f, 0f) + 5 * Camera.scale;
		
		RectF rect = com.norbelor.scene3d.ui.text.CellLayout.DEFAULT.getBounds();
		// When the grid bounds have a positive bottom, 40% of it pushes the row lower. With bottom
		// 100, 1540 becomes 1580 before conversion to GL y.
		contentY = Camera.toGlY(rect.bottom > 0 ? contentHeight + rect.bottom * 0.4f : contentHeight);

		itemWidth = getPageWidth();

		backgroundImage = TextureLoader.loadTexture(
				"dotted_application_background.png", 0);
		if (backgroundImage != null) {
			backgroundImage.setRecycleOnChange(true);
		}

		// Taps on the layout's own host are also routed to onClick.
		getHost().setClickListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both resources are nulled after release. A later click then sees clickEffect as null and
		// loads a new sprite.
		if (backgroundImage != null) {
			backgroundImage.release();
			backgroundImage = null;
		}
		if (clickEffect != null) {
			clickEffect.destroy();
			clickEffect = null;
		}
	}

	/**
	 * Inserts the folder into the workspace and adds its contents at the last page index. It then
	 * starts move animation 1285 for each item on the same screen as the first item, stopping at
	 * the first item on a different screen. Returns false when there is no workspace, no page for
	 * the first item's screen, or no view for an item; otherwise true.
	 */
	protected boolean moveItemsToScreen(FolderInfo folder) {
		Workspace workspace = AppState.sceneRenderer.getSceneLayout().getContentView();
		if (workspace == null) {
			return false;
		}
		// 原来的page
		int fromScreen = workspace.getSafeIndex();
		int pageDelta = 0;
		workspace.insertItem(folder, -1, true, false);
		workspace.addItems(folder.getContents(), workspace.getLastIndex());

		ArrayList items = new ArrayList(folder.getContents());
		ArrayList animations = new ArrayList(items.size());
		// The factory is registered only for the duration of this method so that
		// ViewFactory.applyAnimation can build animation 1285. Every exit after this point
		// unregisters it.
		if (!AnimatorRegistry.isRegistered(1285)) {
			AnimatorRegistry.register(1285, MoveAnimationFactory.getInstance());
		}
		int size = items.size();
		int toScreen = 0;
		int currentFrom = 0;
		CellLayout target = null;
		if (RecycledViewFactory.hasCachedViews()
				&& RecycledViewFactory.getInstance().takeCachedView(folder) != null) {
		}
		for (int index = 0; index < size; index++) {
			ItemInfo item = (ItemInfo) items.get(index);
			if (index == 0) {
				toScreen = item.screen;
				// 获取page
				target = workspace.getPageForIndex(toScreen);
				if (target == null) {
					AnimatorRegistry.unregister(1285);
					return false;
				}
			} else {
				// 跳屏则停止
				if (item.screen != toScreen) {
					break;
				}
			}

			BitmapSprite viewToMove = (BitmapSprite) target.findItemView(item);
			if (viewToMove == null) {
				AnimatorRegistry.unregister(1285);
				return false;
			}
			GLAnimation oa = ViewFactory.applyAnimation(viewToMove, 1285, 1);
			if (oa != null) {
				animations.add(oa);
				// Each animation gets the screen center x, 0, a parameter of 0.5 for the first
				// four items (index 0 to 3) and 0 after, and a running counter. The counter only
				// advances for items that actually got an animation.
				oa.onEvent(new Object[] { Camera.screenWidth / 2f, 0f,
						index > 3 ? 0f : 0.5f, currentFrom++ });
			}
		}
		// The workspace scrolls only if the first item's screen differs from the page shown at the
		// start. For example, going from screen 1 to screen 3 gives pageDelta 2, which
		// AnimateItemsTask then receives.
		pageDelta = Math.abs(toScreen - fromScreen);
		if (pageDelta != 0) {
			workspace.scrollToPage(toScreen);
		}
		// 删除动画注册
		AnimatorRegistry.unregister(1285);

		if (animations.size() > 0) {
			// The animations are started from a task posted to the UI thread, and only if at least
			// one was created.
			GlMatrixManager.runOnUiThread(new AnimateItemsTask(this, animations, pageDelta));
		}
		return true;
	}
	
	/**
	 * Removes the items one by one in list order and returns true whatever each removal returned.
	 */
	public boolean removeItems(ArrayList items, boolean animate) {
		for (int i = 0; i < items.size(); i++) {
			removeItem((ItemInfo) items.get(i), animate);
		}
		return true;
	}

	/**
	 * If the item has a view in this row, unhooks it from its touch host and the gesture panel,
	 * destroys it and closes the gap. Otherwise, if the item lies inside a folder shown here,
	 * takes it out of that folder and hands it to Workspace.addToFolder. Returns true in either of
	 * these cases, false otherwise.
	 */
	public boolean removeItem(ItemInfo item, boolean animate) {
		GLBaseView glItem = this.getItemViewById(item.id);
		boolean isRemoved;
		if (glItem != null) {
			
			BitmapSprite view = (BitmapSprite) glItem;
			removeChildView(glItem);
			
			view.getHost().setClickListener(null);
			view.getHost().setContextualClickHandler(null);
			view.getHost().detachFromParent();

			if (AppState.sceneRenderer.getSceneLayout().getGestureListener().isVisible()) {
				AppState.sceneRenderer.getSceneLayout().getGestureListener()
						.detachChild(glItem);
			}
			glItem.onDestroy();

			// The stored row is deleted only when animate is true. With false, the view goes but
			// the database entry stays.
			if (animate) {
				FavoritesDb.deleteItem(item);
			}

			// 更新内存数据
			saveItemPositions();

			// 删除数据
			GlAppInfo info = (GlAppInfo) glItem.getTag();
			// The tag is read from the destroyed view. Type 2 entries are also dropped from
			// AppInfoManager.
			if (info.getItemInfo().itemType == 2) {
				AppInfoManager.getInstance().removeItemAt(
						info.getItemInfo(), -1);
			}
			isRemoved = true;
		} else {
			if (glItem == null && item.hasValidContainer()) {

				GLBaseView folderItem = this.findViewByItemId(item.id);
				// findViewByItemId returns the folder child whose contents hold the id, so this
				// branch covers items nested one level inside a folder here.
				if (folderItem != null && folderItem instanceof CardGroup) {
					Workspace w = AppState.sceneRenderer.getSceneLayout().getContentView();

					CardGroup folder = (CardGroup) folderItem;
					FolderInfo f = (FolderInfo) ((GlAppInfo) folder.getTag())
							.getItemInfo();
					f.getContents().remove(item);

					// 文件夹已空
					if (f.getContents().size() <= 0) {
						removeItemTag(-1, (GlAppInfo) folder.getTag());
						if(w.getOpenFolder() != null){
							w.getOpenFolder().closeFolder(true);
						}
						AppInfoManager.getInstance().removeFolderItem(
								(GlAppInfo) folder.getTag(), -1);

					} else {
						removeItemTag(-1, (GlAppInfo) folder.getTag());
					}

					w.addToFolder(item, true);
					return true;
				}
			}
			isRemoved = false;
		}

		return isRemoved;
	}

	// 更新文件夹图标上显示的标题和图标
	public void removeItemTag(int pageId, GlAppInfo info) {
		// A pageId of -1 is always accepted; any other pageId must be below CardGroup.PAGE_LIMIT.
		// Nothing changes unless the matching child is a CardGroup.
		if (pageId < CardGroup.PAGE_LIMIT || pageId == -1) {
			final GLBaseView view = getItemViewById(info.getItemId());
			if (view != null) {
				if (view instanceof CardGroup) {
					CardGroup infodlr = (CardGroup) view;
					FolderInfo folder = (FolderInfo) info
							.getItemInfo();
					// Titles and icons are cut to the CardGroup's preview count.
					infodlr.setTitles(folder
							.getTitles(infodlr.getPreviewCount()));
					infodlr.setIcons(folder
							.getIcons(infodlr.getPreviewCount()));

				}
			}
		}
	}

	/**
	 * Matches by ItemInfo.equals on the child's GlAppInfo tag, skips children with any other tag,
	 * and holds the child-list lock while scanning. Returns null for a null item.
	 */
	GLBaseView findViewByItem(ItemInfo item) {
		GLBaseView view;
		if (item != null) {
			synchronized (mChildGLViews) {
				for (int i = 0; i < mChildGLViews.size(); i++) {
					view = ((GLBaseView) mChildGLViews.get(i));
					if (view.getTag() instanceof GlAppInfo
							&& ((GlAppInfo) view.getTag()).getItemInfo().equals(
									item)) {
						return view;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Returns the child whose own item has this id, or, for a folder child, the folder whose
	 * contents include an item with this id. Each folder's contents are copied before the scan.
	 * Unlike findViewByItem, it takes no lock and casts every tag to GlAppInfo without checking.
	 */
	public GLBaseView findViewByItemId(long itemid) {
		for (int i = 0; i < mChildGLViews.size(); i++) {
			GLBaseView view = (GLBaseView) mChildGLViews.get(i);
			ItemInfo item = ((GlAppInfo) view.getTag()).getItemInfo();
			if (item instanceof FolderInfo) {
				FolderInfo info = (FolderInfo) item;
				if (info.getContents() != null && info.getContents().size() != 0) {
					ArrayList mLocalList = new ArrayList(info.getContents());
					for (Iterator iterator1 = mLocalList.iterator(); iterator1
							.hasNext();) {
						ItemInfo conItem = (ItemInfo) iterator1.next();
						if (conItem.id == itemid) {
							return view;
						}
					}
				}
			} else {
				if (item.id == itemid) {
					return view;
				}
			}
		}
		return null;
	}

	/**
	 * The dragged view is checked first because it may be out of the child list during a drag.
	 * Otherwise returns the first child whose item id matches, or null.
	 */
	public GLBaseView getItemViewById(long id) {
		if (draggingItem != null
				&& ((GlAppInfo) draggingItem.getTag()).getItemInfo().id == id)
			return draggingItem;
		else {
			for (int i = 0; i < mChildGLViews.size(); i++) {
				if (((GlAppInfo) ((GLBaseView) mChildGLViews.get(i)).getTag())
						.getItemInfo().id == id) {
					return (GLBaseView) mChildGLViews.get(i);
				}
			}

			return null;
		}
	}

	/**
	 * Returns the ItemInfo of the first child with that id, or null when no child matches.
	 */
	public ItemInfo getItemById(long id) {
		ItemInfo item = null;
		for (int i = 0; i < mChildGLViews.size(); i++) {
			item = ((GlAppInfo) ((GLBaseView) mChildGLViews.get(i)).getTag())
					.getItemInfo();
			if (item.id == id) {
				return item;
			}
		}

		return null;
	}

	@Override
	public void drawSelf() {
		drawChildren();
	}
	
	/**
	 * Each child that needs scaling or an animator offset is drawn inside its own matrix push, so
	 * transforms never carry over to the next child. The pop after both try blocks runs whenever
	 * mcLoaded was set, even if drawing threw.
	 */
	private void drawChildren() {
		try{
			// scale4 is read once so that every child in this frame uses the same value.
			final float scale = scale4;
			for (int i = 0; i < mChildGLViews.size(); ++i) {
				final GLBaseView child = (GLBaseView) mChildGLViews.get(i);
	
				boolean mcLoaded = false;
	
				try {
					final ScrollAnimator anim = ((ScrollAnimator) itemAnimationMap
							.get(child));
					final float top = child.getTop() - child.getHeightUnit() / 2f;
	
					if (contentTop != top) {
						contentTop = top;
					}
	
					if(scale != 1){
						mcLoaded = true;
						
						GlMatrixManager.pushMatrix();
						GlMatrixManager.scale(scale, scale, 1f);
						
						//缩放带来的位移
						float offsetLeft = child.getLeft() + child.getWidthUnit() / 2f;
						// Scaling happens about the origin, so the pre-translation by p*(1-s)/s
						// keeps the child's center p fixed. With s = 0.5 and p = 300, the offset
						// is 300 and (300 + 300) * 0.5 = 300.
						float val1 = (1f - scale) / scale;
						float _left = (offsetLeft) * val1;
						float _top = val1 * top;
						
						GlMatrixManager.translate(_left, _top, 0f);
						
					}
					
					if (anim.x != 0 || anim.y != 0) {
						if( mcLoaded == false ){
							GlMatrixManager.pushMatrix();
							mcLoaded = true;
						}
						
						// Offsets are divided by scale because this translation is in scaled
						// space. An anim.x of 40 at scale 0.5 becomes 80 here and moves the child
						// 40 on screen.
						GlMatrixManager.translate(anim.x / scale, anim.y / scale, 0);
						
					}
	
					try {
						if(mcLoaded == true){
							ShaderManager.refreshCurrent();
						}
	
						// Keeps an item brought in from another container faded for its first 49
						// frames here.
						if (inFromOtherContainer && this.virtualDraggingItem == child) {
							virtualItemFrameCount++;
							if (virtualItemFrameCount < 50) {
								virtualDraggingItem.setAlpha(0.2f);
							}
						}
	
						child.onDraw();
	
						// The highlight is drawn after the child, centered on it, at 1.2 times its
						// size.
						if (pendingSwap && i == swapIndex) {
							float left = child.getLeft();
							float center = child.getWidthUnit() / 2f;
							float centerX = center + left;
							SpriteRenderer.drawTextureAligned(backgroundImage,
									centerX, top, child.getZ(), child.getWidthUnit() * 1.2f,
									child.getHeightUnit() * 1.2f, 1.0f, 3);
						}
					}catch (Exception e) {
					}
	
				} catch (Exception e) {
				}
	
				if (mcLoaded == true) {
					GlMatrixManager.popMatrix();
					ShaderManager.refreshCurrent();
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		// The click effect advances after all children each frame and stops updating on its last
		// frame.
		if (clickEffect != null && clickEffect.isVisible()
				&& !clickEffect.isLastFrame()) {
			clickEffect.applyTranslation();
			clickEffect.update();
		}
	}

	@Override
	public boolean handleTouchEvent(TouchEvent event) {
		return touchHandler.onScrollEvent(event);
	}

	@Override
	public boolean handleInterceptTouchEvent(TouchEvent event) {
		// The down position is stored before delegation so that onClick can report it even if the
		// handler consumes the event.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			touchDownX = event.getTouchX();
			touchDownY = event.getTouchY();
		}
		return touchHandler.onPointerEvent(event);
	}

	/**
	 * Example: width 1080 with 6 items gives 180, and 0.8 * 180 = 144 is at least an itemWidth of
	 * 110, so nothing changes. With 10 items, 86.4 < 110, so both scales become 86.4 / 110 ≈
	 * 0.785. This method never raises the scale.
	 */
	final void updateCellWidth() {
		cellWidth = Camera.screenWidth / (itemCount == 0 ? 1 : itemCount);
		if(cellWidth * 0.8f < itemWidth){
			baseScale = scale4 = cellWidth * 0.8f / itemWidth;
		}
	}

	private float getHalfCellWidth() {
		return cellWidth / 2f;
	}

	/**
	 * Sorts the list with NodeOrderComparator. Duplicates are detected only between neighbours
	 * after sorting: the first item for each cellX is kept, and later duplicates move to the first
	 * position j whose kept item has a cellX other than j. Example: cellX [0,1,1,3] keeps [0,1,3]
	 * and puts the extra 1 at j = 2, giving [0,1,2,3].
	 */
	private void checkRepeatCellX(ArrayList mLocalList) {
		// check repeat cellx of items.
		Collections.sort(mLocalList, new NodeOrderComparator(this));
		ArrayList mLocalList2 = new ArrayList(6);
		boolean hasRepeat = false;
		int currencPos = -1;
		ArrayList mRepeatCellXItems = null;
		
		GlAppInfo last;
		for (int i = 0; i < mLocalList.size(); i++) {
			last = (GlAppInfo) mLocalList.get(i);
			int xx = last.getItemInfo().cellX;
			if (currencPos == xx) {
				if (mRepeatCellXItems == null) {
					mRepeatCellXItems = new ArrayList(2);
				}
				mRepeatCellXItems.add(last);
				hasRepeat = true;
			} else {
				currencPos = xx;
				mLocalList2.add(last);
			}
		}

		if (hasRepeat) {
			if (Logger.isEnabled()) {
				Log.i("DXXXXXX", "-- checkRepeatCellX find repeat cellx size:"
						+ mRepeatCellXItems.size());
			}

			int scanIndex = 0;
			for (int i = 0; i < mRepeatCellXItems.size(); i++) {
				boolean founded = false;
				last = (GlAppInfo) mRepeatCellXItems.get(i);
				// 找到第一个空位
				for (int j = scanIndex; j < mLocalList2.size(); j++) {
					int nCellX = ((GlAppInfo) mLocalList2.get(j))
							.getItemInfo().cellX;
					// scanIndex records the last position where cellX matched its index, so the
					// next duplicate resumes its search from there.
					if (nCellX == j) {// 直到找到一个空位放之
						scanIndex = j;
					} else {
						founded = true;
						last.getItemInfo().cellX = j;
						mLocalList2.add(j, last);

						FavoritesDb.updateItem(last.getItemInfo());
						break;
					}
				}

				// 这种情况是mLocalList的位置无空位
				if (!founded) {
					last = (GlAppInfo) mRepeatCellXItems.get(i);
					last.getItemInfo().cellX = ++scanIndex;
					mLocalList2.add(scanIndex, last);
					FavoritesDb.updateItem(last.getItemInfo());
				}
			}

			// The caller's list is changed in place, so populateItems continues with the repaired
			// order.
			mLocalList.clear();
			mLocalList.addAll(mLocalList2);
		}
	}

	/**
	 * Rebuilds every child from the given GlAppInfo list. It repairs duplicate cellX values,
	 * recomputes contentY and the cell width, and creates a view with a ScrollAnimator for each
	 * item of type 0, 1, 2 or 5. It then snaps everything into a row with layoutItemsInRow.
	 */
	public void populateItems(ArrayList items) {
		removeAllChildren();
		checkRepeatCellX(items);

		itemCount = items.size();
		float contentHeight = com.norbelor.scene3d.ui.text.CellLayout.DEFAULT.getContentHeight() + Math.max((com.norbelor.scene3d.ui.text.CellLayout.DEFAULT.getRowGap() - IconLayoutMetrics.getInstance().cellHeight + IconLayoutMetrics.getInstance().iconTopPadding ) / 2f, 0f) + 5 * Camera.scale;
		RectF rect = com.norbelor.scene3d.ui.text.CellLayout.DEFAULT.getBounds();
		if(rect.bottom > 0){
			contentHeight += rect.bottom * 0.4f;
		}
		contentY = Camera.toGlY(contentHeight);
		// updateCellWidth runs with the itemWidth from before this loop. The loop's per-item icon
		// sizes only affect the layoutItemsInRow call at the end.
		updateCellWidth();

		float halfCellWidth = getHalfCellWidth();
		
		GlAppInfo appInfo;
		for (int i = 0; i < itemCount; i++) {
			appInfo = (GlAppInfo) items.get(i);
			ItemInfo item = appInfo.getItemInfo();
			itemWidth = appInfo.getIconSize();
			// Initial center from the stored cellX. For example, cellX 2 with cellWidth 270 gives
			// 675 pixels.
			float currentX = item.cellX * cellWidth + halfCellWidth;
			if (item.itemType == 0 || item.itemType == 1) {
				FolderView iconView = createIconItem(appInfo, currentX, contentHeight);
				ScrollAnimator aa = new ScrollAnimator(currentX);
				itemAnimationMap.put(iconView, aa);
				applyDragAnimation(iconView);
			} else if (item.itemType == 2) {
				// 更新应用程序中文件夹值的记录
				AppInfoManager.getInstance().addItemToPage(appInfo, -1);

				// Type 2 items are registered with AppInfoManager and get a CardGroup whose click
				// and long press come back to this layout.
				CardGroup folderView = ViewFactory.createFolderViewAt(appInfo,
						this, currentX, contentHeight);
				folderView.getHost().setClickListener(this);
				folderView.getHost().setContextualClickHandler(this);
				ScrollAnimator aa = new ScrollAnimator(currentX);
				itemAnimationMap.put(folderView, aa);

				applyDragAnimation(folderView);
			} else if (item.itemType == 5) {
				FolderView iconView = createIconItem(appInfo, currentX, contentHeight);
				ScrollAnimator aa = new ScrollAnimator(currentX);
				itemAnimationMap.put(iconView, aa);
				applyDragAnimation(iconView);
			}
		}
		notifyChanges();
		layoutItemsInRow();
	}

	/**
	 * Animation 771 is attached to every view created in or re-inserted into this row.
	 */
	private void applyDragAnimation(BitmapSprite folder) {
		ViewFactory.applyAnimation(folder, 771, 1);
	}

	private void notifyChanges() {
		// The cast requires the hosting activity to be a Launcher.
		PluginTransfer.requestNotificationChanges((Launcher) GlMatrixManager.activity);
	}

	/**
	 * Icon view centered in slot index on the contentY row. For example, index 2 with cellWidth
	 * 200 gives x = 500.
	 */
	private FolderView createItemView(GlAppInfo appInfo, int index) {
		return createIconItem(appInfo, getHalfCellWidth() + index * cellWidth,
				Camera.toPixelY(contentY));
	}
	
	private FolderView createIconItem(GlAppInfo appInfo, float currentX, float currentY) {

		FolderView iconView = ViewFactory.createIconViewAt(appInfo, this, currentX,
				currentY, true);

		// Taps and long presses on row icons both come back to this layout, as onClick and
		// onContextualClick.
		iconView.getHost().setClickListener(this);
		iconView.getHost().setContextualClickHandler(this);

		return iconView;
	}
	
	void clearDraggingItem() {
		if (draggingItem != null) {
			removeChildView(draggingItem);
		}
	}

	@Override
	public float getPageWidth() {
		// Default icon width, for example 110 at a Camera.scale of 2.
		return 55f * Camera.scale;
	}

	/**
	 * Points each child's animator at the center of its slot in list order, so children glide to
	 * evenly spaced positions after cellWidth changes. Every child up to itemCount must have an
	 * animator.
	 */
	final void relayoutItems() {
		float currentX = getHalfCellWidth();
		for (int i = 0; i < itemCount; i++) {
			ScrollAnimator aa = ((ScrollAnimator) itemAnimationMap
					.get(this.getChildBufferViewAt(i)));
			aa.setValue(currentX);
			currentX += cellWidth;
		}
	}

	/**
	 * Moves the view so its center sits at slot's x (converted to GL) and at contentTop, inserts
	 * it at that list position, and gives it a fresh animator with zero offset. Example: slot 1
	 * with cellWidth 270 gives toX = 135 + 270 = 405 pixels.
	 */
	private void addChildAtSlot(int slot, GLBaseView itemView) {

		float currentX = itemView.getLeft() + itemView.getWidthUnit() / 2f;
		float currentY = itemView.getTop() - itemView.getHeightUnit() / 2f;

		// Uses whatever cellWidth is current. Callers set it to screen / (count + 1) first so that
		// a slot is open.
		float toX = cellWidth / 2 + cellWidth * slot;
		float toY = contentTop;

		itemView.translateOffset(Camera.toGlX(toX) - currentX, toY
				- currentY, 0);

		addChild(itemView, slot);
		ScrollAnimator sa = new ScrollAnimator();
		sa.value = getHalfCellWidth() + cellWidth * slot;
		sa.x = 0;
		sa.y = 0;
		itemAnimationMap.put(itemView, sa);
	}

	/**
	 * Swaps cellX and cellY between the two views' items, and stores both only when updateDb is
	 * set. Does nothing if either view has no tag.
	 */
	private void swapCellInfo(GLBaseView viewA, GLBaseView viewB, boolean updateDb) {
		if (viewA.getTag() == null || viewB.getTag() == null) {
			return;
		}

		GlAppInfo a = (GlAppInfo) viewA.getTag();
		GlAppInfo b = (GlAppInfo) viewB.getTag();

		int tx = a.getItemInfo().cellX;
		int ty = a.getItemInfo().cellY;
		a.getItemInfo().cellX = b.getItemInfo().cellX;
		a.getItemInfo().cellY = b.getItemInfo().cellY;

		b.getItemInfo().cellX = tx;
		b.getItemInfo().cellY = ty;

		if (updateDb) {
			FavoritesDb.updateItem(a.getItemInfo());
			FavoritesDb.updateItem(b.getItemInfo());
		}
	}

	/**
	 * swap view and reorder pos
	 * 
	 * @param v
	 *            item to move
	 * @param toIndex
	 *            target position
	 */
	private void moveChildTo(GLBaseView v, int toIndex, boolean updateDb) {
		
		//获取目标view的原始位置
		int index = mChildGLViews.indexOf(v);
		// Does nothing when v is not a child or is already at toIndex.
		if (index < 0 || index == toIndex)
			return;

		float halfCellWidth = getHalfCellWidth();
		
		ScrollAnimator aa = (ScrollAnimator) itemAnimationMap.get(v);
		// v heads to the center of toIndex, and the view at toIndex heads to v's old slot.
		// Example: index 0 to toIndex 2 with cellWidth 200 sends v to 500 and the other view to
		// 100.
		aa.setValue(cellWidth * (toIndex) + halfCellWidth);

		// 获取临时view
		GLBaseView v2 = this.getChildBufferViewAt(toIndex);
		ScrollAnimator aa2 = (ScrollAnimator) itemAnimationMap.get(v2);
		aa2.setValue(halfCellWidth + cellWidth * index);

		// 交换两个view的列表顺序
		synchronized (mChildGLViews) {
			// Only the two list entries trade places, under the same lock that findViewByItem and
			// layoutItemsInRow take.
			mChildGLViews.set(index, v2);
			mChildGLViews.set(toIndex, v);
		}

		// onPagePreview passes false for the placeholder of an outside drag, so only moves of a
		// local item within the row change stored cells.
		if (updateDb) {
			swapCellInfo(v2, v, updateDb);
		}
		for (int i = 0; i < getChildCount(); i++) {
			GLBaseView child = getChildBufferViewAt(i);
			ScrollAnimator anim = (ScrollAnimator) itemAnimationMap.get(child);
		}
	}

	/**
	 * push a new icon into cell
	 */
	@Override
	public void onPagePreview(final int index) {
		// Opens or moves the slot for the dragged item at index. On the first preview of an
		// outside drag, it adopts the drag view as a faded placeholder in a newly opened slot.
		// Later previews only move it. A local item that was taken out earlier is re-added, and
		// one still in the row is reordered with its cells stored.
		TouchGroup glhost = null;
		if (Logger.isEnabled()) {
			Log.i("DXXXXXX", "onPushAt " + index + ",mItemCount " + itemCount
					+ " , isFirstInto " + firstIntoFolder + ", mDraggingItem="
					+ draggingItem);
		}

		if (draggingItem == null) { // 没有开始拖动
			if (firstIntoFolder) {
				firstIntoFolder = false;
				// One extra slot: the width is divided by the count plus the incoming item.
				cellWidth = Camera.screenWidth / (itemCount + 1);
				
				//从应用层拖拽到文件夹的item
				FolderView itemView = (FolderView) AppState.sceneRenderer.getSceneLayout()
						.getTouchDispatcher().getDragView();
				virtualDraggingItem = itemView;

				FboViewGroup originParent;
				// A destroyed drag view cannot be reused, so a new icon view is built for the same
				// info. It is removed from the child list in case creation attached it, so that
				// addChildAtSlot inserts it only once, at index.
				if (virtualDraggingItem.isDestroied()) {
					GlAppInfo appInfo = (GlAppInfo) virtualDraggingItem.getTag();
					itemView = createItemView(appInfo, index);
					mChildGLViews.remove(itemView);
					virtualDraggingItem = itemView;
					virtualItemCreated = true; // difference:destroy item or
												// move item;
					originParent = null;
				} else {
					// A live drag view is detached from its previous parent and attached here, and
					// its taps and long presses are routed to this layout.
					virtualItemCreated = false;
					// detach from extra container
					originParent = itemView.getParent();
					if (originParent != null) {
						originParent.removeChild(itemView, false);
					}

					itemView.attachToViewGroup(this, false);
					if(itemView instanceof FolderView){
						glhost = itemView.getHost();
					}
					if(glhost != null){
						glhost.setClickListener(this);
						glhost.setContextualClickHandler(this);
					}
					
				}

				dragOriginParent = itemView.getParent();
				dragOriginLeft = itemView.getLeft();
				dragOriginTop = itemView.getTop();

				virtualDraggingItem.setAlpha(0.2f);
				virtualDraggingItem.setVisible(true);

				// If no frame has been drawn yet, contentTop is derived from contentY so the
				// placeholder lands on the row.
				if (contentTop == 0)
					contentTop = contentY - itemView.getHeightUnit() / 2f;
				addChildAtSlot(index, itemView);
	            // itemCount already includes the new slot here, so zoomByCount gets one more than
	            // the count of children.
	            itemCount = getChildCount();       
	            
	            if (cellWidth * 0.8f < itemWidth){
	            	zoomByCount(itemCount +1);
	            	if (Logger.isEnabled()) {
						Log.i("DXXXXXX", "onPushAt zoomByCount start" + " mCellWidth " + cellWidth + itemWidth);
					}
	            }
	            
	            relayoutItems();
				
				// The fade-in only runs for items whose previous parent was neither a CellLayout
				// nor a FolderLayout.
				if (originParent != null && !(originParent instanceof CellLayout)
						&& !(originParent instanceof FolderLayout)) {
					virtualItemFrameCount = 0;
					inFromOtherContainer = true;
				}
			} else{ // 第一个已经创建
				virtualDraggingItem.setAlpha(0.2f);
				moveChildTo(virtualDraggingItem, index, false);
			}
		} else { // 拖动本地view
			final int idraggng = mChildGLViews.indexOf(draggingItem);

			if (Logger.isEnabled()) {
				Log.i("DXXXXXX", "onPushAt mDraggingItem indexof " + idraggng);
			}

			// A negative index means onPageChanged took the local item out when its slot
			// collapsed, so it is added back the same way as an outside item.
			if (idraggng < 0) {
				cellWidth = Camera.screenWidth / (itemCount + 1);
				addChildAtSlot(index, draggingItem);
				
				itemCount = getChildCount();
	            if (cellWidth * 0.8f < itemWidth){
	            	zoomByCount(itemCount +1);
	            	if (Logger.isEnabled()) {
						Log.i("DXXXXXX", "onPushAt zoomByCount start" + " mCellWidth " + cellWidth + itemWidth);
					}
	            }
				
				relayoutItems();
			} else { 			// 在同一个文件夹中移动
				// No slot is added when moving within the row, so the width uses the current
				// count.
				cellWidth = Camera.screenWidth / (itemCount == 0 ? 1 : itemCount);

				moveChildTo(draggingItem, index, true);
			}

			firstIntoFolder = false;
		}

	}
	
	/**
	 * Target scale = itemCount * baseScale / count. For example, itemCount 5, baseScale 1 and
	 * count 6 give about 0.833. Any running animation is cancelled, and a new one starts only if
	 * the target differs from scale4.
	 */
	private void zoomByCount(int count ){
		float tv =   itemCount * baseScale / count;
		if (cellAnimator != null) {
            cellAnimator.cancel();
            cellAnimator = null;
        }
		if(scale4 != tv){
			animateCellWidth(scale4, tv);
		}
	}
	

    /**
     * 200 ms decelerating animation from `from` to `to`; each value is passed to
     * FloatValueListener.
     */
    void animateCellWidth(float from, float to) {
        ValueAnimator aa = ValueAnimator.ofFloat(from, to);
        cellAnimator = aa;
        aa.setDuration(200L);
        aa.setInterpolator(new DecelerateInterpolator(1.0F));
        aa.addUpdateListener(new FloatValueListener(this));
        aa.start();
    }
    
	/**
	 * Removes the child and its animator together. It then recomputes itemCount and cellWidth for
	 * the remaining count, treating 0 as 1, and posts a ScrollSettleTask to the UI thread.
	 */
	void removeChildView(GLBaseView itemView) {
		synchronized (mChildGLViews) {
			removeChild(itemView, false);
			itemAnimationMap.remove(itemView);
			itemCount = getChildCount();
			cellWidth = Camera.screenWidth / (itemCount == 0 ? 1 : itemCount);
		}
		
		GlMatrixManager.runOnUiThread(new ScrollSettleTask(this));
	}

	@Override
	public void onPageChanged(int startSize, int nowSize) {
		if (Logger.isEnabled()) {
			Log.i("DXXXXXX", "onShrink from " + startSize + " to " + nowSize
					+ ", mItemCount " + itemCount);
		}

		// Collapsing the preview ends the fade-in, and the next preview starts a fresh placement.
		inFromOtherContainer = false;
		firstIntoFolder = true;

		cellWidth = Camera.screenWidth / (nowSize == 0 ? 1 : nowSize);

		// A local item is taken out and its slot remembered, so onDropCompleted can put it back if
		// the drop fails.
		if (draggingItem != null) {
			draggingItemIndex = mChildGLViews.indexOf(draggingItem);
			removeChildView(draggingItem);
			saveItemPositions();
		} else {
			// An outside placeholder is shown fully opaque and removed from the row.
			if (virtualDraggingItem != null) {
				virtualDraggingItem.setAlpha(1f);
				
				removeChildView(virtualDraggingItem);
				// back to cell
				
				if(dragOriginParent != null && dragOriginParent instanceof CellLayout){
					// If it came from a CellLayout, it is translated back by the difference to its
					// original left/top and re-hosted there.
					float dragX = dragOriginLeft - virtualDraggingItem.getLeft();
					float dragY = dragOriginTop - virtualDraggingItem.getTop();

					virtualDraggingItem.translateOffset(dragX, dragY, 0);

					CellLayout dragLayout = (CellLayout) dragOriginParent;

					BitmapSprite view = (BitmapSprite) virtualDraggingItem;
					view.getParent().removeChild(view, false);
					// It is attached to the original layout only if that layout does not already
					// list it, and its taps go to that layout again.
					if(!dragLayout.mChildGLViews.contains(virtualDraggingItem)){
						view.attachToViewGroup(dragLayout, true);
					}
					view.onDettach();
					view.attachToHost(dragLayout.getHost());
					view.getHost().setClickListener(dragLayout);
					view.getHost().setContextualClickHandler(dragLayout);
					
					virtualDraggingItem.setVisible(false);
				
				}
				
				dragOriginParent = null;
				saveItemPositions();

				// Only a view built by onPagePreview is destroyed; an adopted drag view is left
				// alive.
				if (virtualItemCreated) {
					virtualItemCreated = false;
					virtualDraggingItem.onDestroy();
				}
				virtualDraggingItem = null;

			}
		}
	}

	/**
	 * Places every child at once at evenly spaced positions, cancelling its animation and zeroing
	 * its offsets. currentX is a left edge: half a cell minus half an icon. Example: cellWidth 200
	 * and itemWidth 100 give lefts 50, 250 and 450, with animator centers 100, 300 and 500.
	 */
	private void layoutItemsInRow() {
		synchronized (mChildGLViews) {
			float currentX = getHalfCellWidth() - itemWidth / 2f;
			for (GLBaseView view : (ArrayList<GLBaseView>) mChildGLViews) {
				ScrollAnimator anim = (ScrollAnimator) itemAnimationMap
						.get(view);
				anim.cancelAnimations();
				view.translateTo(Camera.toGlX(currentX), contentY);
				view.translateCanvasTo(0, 0);

				anim.value = itemWidth / 2f + currentX;
				anim.x = 0;
				anim.y = 0;
				anim.target = 0;
				anim.lastValue = 0;
				currentX = cellWidth + currentX;
			}
		}

	}

	/**
	 * Sets the view's offset to the drag origin view's center minus its own, then animates by the
	 * negated offset. The view thus appears to start under the origin and slide into its slot.
	 * Example: own center 300 and origin 420 give x = 120, animated by -120.
	 */
	private void alignVirtualItem(GLBaseView item) {
		ScrollAnimator aa = (ScrollAnimator) itemAnimationMap.get(item);
		if (aa != null) {
			float fromX = ((FolderView) item).getCenterX();
			float fromY = ((FolderView)item).getCenterY();

			FolderView folderItem = (FolderView) AppState.sceneRenderer.getSceneLayout()
					.getTouchDispatcher().getOriginView();
			float toX = folderItem.getCenterX();
			float toY = folderItem.getCenterY();
			aa.x = toX - fromX;
			aa.y = toY - fromY;
			aa.animateBy(-aa.x, -aa.y);
		}
	}

	// 对齐后保存位置到数据库
	private void saveItemPositions() {
		// Every child is rewritten to container -101, cellX equal to its list index and cellY 0,
		// and only items that differ are stored. Children without a tag or item are skipped but
		// still take up an index.
		for (int i = 0; i < mChildGLViews.size(); i++) {
			GLBaseView view = (GLBaseView) mChildGLViews.get(i);
			if (view.getTag() == null) {
				continue;
			}
			ItemInfo item = ((GlAppInfo) view.getTag()).getItemInfo();
			if (item == null)
				continue;
			if (item.cellX != i || item.cellY != 0
					|| item.container != -101L) {
				item.container = -101L;
				item.cellX = i;
				item.cellY = 0;
				FavoritesDb.updateItem(item);
			}
		}

		notifyChanges();
	}

	@Override
	public void onPageSelected(int index, Object dragInfo) {
		if (Logger.isEnabled()) {
			Log.i("DXXXXXX",
					"onInsertAt " + index + ", mDraggingItem is null "
							+ (draggingItem == null)
							+ ", mVirtulDraggingItem is null "
							+ (virtualDraggingItem == null));
		}

		// onPagePreview runs first so the item already sits in slot index before the insert is
		// committed.
		onPagePreview(index);
		
		inFromOtherContainer = false;
		virtualItemFrameCount = 0;

		itemCount = getChildCount();
		cellWidth = Camera.screenWidth / (itemCount == 0 ? 1 : itemCount);

		// The scale reached during the preview becomes the base for later zooms.
		if(baseScale != scale4){
			baseScale = scale4;
		}
		firstIntoFolder = true;
		
		// Local drag: snap the row, slide the item in from the drag origin, and move the
		// workspace's touch point to the item's new center.
		if (draggingItem != null) {
			layoutItemsInRow();

			alignVirtualItem(draggingItem); 

			float aimX = Camera.toPixelX(((BitmapSprite) draggingItem).getCenterX());
			float aimY = Camera.toPixelY(((BitmapSprite) draggingItem).getCenterY());
			AppState.sceneRenderer.getSceneLayout().getContentView().updateTouch(aimX, aimY);

			draggingItem.setAlpha(1);
			draggingItem.setVisible(true);
			draggingItem = null;

		} else {
			if (virtualDraggingItem == null) {
				virtualDraggingItem = AppState.sceneRenderer.getSceneLayout()
						.getTouchDispatcher().getDragView();
			}

			if (virtualDraggingItem != null) {
				GlAppInfo originInfo = (GlAppInfo) virtualDraggingItem
						.getTag();
				// The view is re-tagged with a new GlAppInfo built from the dragged item's info.
				GlAppInfo realInfo = new GlAppInfo(originInfo.getItemInfo());
				virtualDraggingItem.setTag(realInfo);

				BitmapSprite itemView = (BitmapSprite) virtualDraggingItem;
				// An item dropped here from a page is removed from AppInfoManager's record of that
				// page. Type 2 goes through removeInfoFromPage, and the current page index is used
				// when the stored screen has no page id.
				if (itemView.getParent() != null
						&& itemView.getParent() instanceof CellLayout) {
					int pageId = realInfo.getItemInfo().screen;
					int screenIndex = AppState.sceneRenderer.getSceneLayout().getContentView()
							.getPageId(pageId);
					if (screenIndex < 0)
						screenIndex = AppState.sceneRenderer.getSceneLayout().getContentView()
								.getCurrentPage().getPageIndex();

					if (realInfo.getItemInfo().itemType != 2) {

						AppInfoManager.getInstance().removeItem(
								realInfo.getItemInfo(), screenIndex);
					} else {
						AppInfoManager.getInstance().removeInfoFromPage(
								realInfo.getItemInfo(), screenIndex);
					}
				}
			}

			// A destroyed view, or a drag whose info is a PagedAppInfo, is replaced by a fresh
			// icon view at index. virtualDraggingItem is then cleared, so the align step below is
			// skipped for it.
			if (virtualDraggingItem != null
					&& (virtualDraggingItem.isDestroied() || dragInfo instanceof PagedAppInfo)) {
				int index3 = mChildGLViews.indexOf(virtualDraggingItem);
				if (index3 >= 0) {
					if (Logger.isEnabled()) {
						if (virtualDraggingItem.isDestroied()) {
							Log.e("DXXXXXX",
									"onInsertAt mVirtulDraggingItem is destroyed, create a new one.");
						} else {
							Log.e("DXXXXXX",
									"onInsertAt mVirtulDraggingItem is FolderLayout.GLAppIconView.");
						}
					}

					itemAnimationMap.remove(virtualDraggingItem);
					((GLBaseView) mChildGLViews.remove(index3)).dispatchDettach();

					if (virtualDraggingItem.isDestroied()) {
						virtualDraggingItem = createItemView((GlAppInfo) virtualDraggingItem
								.getTag(), index);
					} else {
						GLBaseView oldView = virtualDraggingItem;
						virtualDraggingItem = createItemView((GlAppInfo) virtualDraggingItem
								.getTag(), index);
						oldView.onDestroy();
					}
					applyDragAnimation((BitmapSprite) virtualDraggingItem);
					mChildGLViews.remove(virtualDraggingItem);
					addChildAtSlot(index, virtualDraggingItem);
					virtualDraggingItem = null;
				}
			}

			if (virtualDraggingItem != null) {
				GlAppInfo info = (GlAppInfo) virtualDraggingItem
						.getTag();
				// A widget that was stored with container -100 is removed from the launcher's
				// widget list when it enters the row.
				if (info.getItemInfo().container == -100L
						&& info.getItemInfo() instanceof WidgetViewInfo) {
					AppState.launcher.removeFromWidgetList(info.getItemInfo());
				}
			}

			layoutItemsInRow();
			saveItemPositions();

			if (virtualDraggingItem != null) {
				applyDragAnimation((BitmapSprite) virtualDraggingItem);
				alignVirtualItem(virtualDraggingItem);
				
				float aimX = Camera.toPixelX(((BitmapSprite) virtualDraggingItem).getCenterX());
				float aimY = Camera.toPixelY(((BitmapSprite) virtualDraggingItem).getCenterY());
				AppState.sceneRenderer.getSceneLayout().getContentView().updateTouch(aimX, aimY);
				
				virtualDraggingItem.setVisible(true);						
				virtualDraggingItem.setAlpha(1f);
				virtualDraggingItem = null;
			}
		}
	}
	
	//is the view a folder in cell BufferView?
	private boolean isFolderAt(int pos) {
		return isFolderView(this.getChildBufferViewAt(pos));
	}

	/**
	 * True only for a view whose GlAppInfo tag holds a FolderInfo; a null view or tag gives false.
	 */
	private boolean isFolderView(GLBaseView dragTarget) {
		if (dragTarget == null) {
			return false;
		}
		if (dragTarget.getTag() == null) {
			return false;
		}

		if(dragTarget.getTag() instanceof GlAppInfo){
			if (((GlAppInfo) dragTarget.getTag()).getItemInfo() instanceof FolderInfo)
				return true;
		}

		return false;
	}

	@Override
	public boolean canSelectPage(Object dragInfo, int position) {
		// Refuses drags that are not GlAppInfo and drags whose origin view sits in a
		// FolderContent. A dragged folder may target any slot; other items only slots that do not
		// hold a folder.
		if ((!(dragInfo instanceof GlAppInfo))) {
			return false;
		}

		BitmapSprite mvharedItem = (BitmapSprite) AppState.sceneRenderer.getSceneLayout()
				.getTouchDispatcher().getOriginView();
		if (mvharedItem != null && mvharedItem.getParent() != null
				&& mvharedItem.getParent() instanceof FolderContent) {
			return false;
		} else {
			//拖动的是文件夹
			if (((GlAppInfo) dragInfo).getItemInfo() instanceof FolderInfo) {
				return true;
			} else {
				return !isFolderAt(position);
			}
		}
	}

	@Override
	public void onPageRelease(int index) {

		// Ignored in edit mode.
		if (Workspace.editMode) {
			return;
		}
		if (Logger.isEnabled()) {
			Log.i("DXXXXXX", " === onPreSwapAt " + index);
		}

		boolean folderAt = isFolderAt(index);

		GLBaseView itemView = AppState.sceneRenderer.getSceneLayout()
				.getTouchDispatcher().getDragView();
		// The highlight is armed for every case except a non-folder hovering over a folder slot.
		if (folderAt && !isFolderView(itemView)) {
			pendingSwap = false;
		} else {
			pendingSwap = true;
		}

		swapIndex = index;
	}

	@Override
	public void onPageCommitted(int index, Object dragInfo) {
		if (Logger.isEnabled()) {
			Log.i("DXXXXXX", " === onSwapAt " + index);
		}

		// Swaps the dragged view with the view in slot index. The dragged view takes the slot, and
		// the old view slides to the dragged view's former spot and moves into the current page.
		BitmapSprite oldItem = (BitmapSprite) this.getChildBufferViewAt(index);
		FolderView newItemView = (FolderView) AppState.sceneRenderer.getSceneLayout()
				.getTouchDispatcher().getDragView();
		float backupX = newItemView.getLeft();
		float backupY = newItemView.getTop();
		newItemView.translateTo(oldItem.getLeft(), oldItem.getTop());
		IconTranslateAnimator ita = new IconTranslateAnimator();

		ita.animateTo(oldItem, backupX, backupY);

		// The cells are swapped in memory only. The row item's cellX is then overwritten with
		// index below, and both items are stored afterwards.
		swapCellInfo(newItemView, oldItem, false);
		GlAppInfo oldInfo = (GlAppInfo) oldItem.getTag();
		GlAppInfo newInfo = (GlAppInfo) newItemView.getTag();
		int screenIndex = newInfo.getItemInfo().screen;
		int pageId = AppState.sceneRenderer.getSceneLayout().getContentView().getPageId(screenIndex);

		// 数据
		if (newInfo.getItemInfo().itemType != 2) {
			AppInfoManager.getInstance().removeItem(newInfo.getItemInfo(),
					pageId);
		} else {
			AppInfoManager.getInstance().removeInfoFromPage(
					newInfo.getItemInfo(), pageId);
		}

		// The old row item takes over the dragged item's screen and container -100; the dragged
		// item gets screen -1 and container -101.
		oldInfo.getItemInfo().screen = screenIndex;
		newInfo.getItemInfo().screen = -1;

		oldInfo.getItemInfo().container = -100L;
		newInfo.getItemInfo().container = -101L;

		CellLayout layout = AppState.sceneRenderer.getSceneLayout().getContentView()
				.getCurrentPage();
		
		// The old view leaves this row and is added to the current page, with its host and
		// handlers switched to that layout.
		removeChild(oldItem, false);
		oldItem.attachToViewGroup(layout, false);
		layout.addChild(oldItem);
		if (newInfo.getItemInfo() instanceof WidgetViewInfo) {
			AppState.launcher.removeFromWidgetList(newInfo.getItemInfo());
		}
		if (oldInfo.getItemInfo() instanceof WidgetViewInfo) {
			AppState.launcher.addWidgetIfAbsent(oldItem);
		}

		oldItem.onDettach();
		oldItem.attachToHost(layout.getHost());
		oldItem.getHost().setClickListener(layout);
		oldItem.getHost().setContextualClickHandler(layout);

		newInfo.getItemInfo().cellX = index;
		newInfo.getItemInfo().cellY = 0;

		AppInfoManager.getInstance().moveItem(oldInfo,
				-1, layout.getPageIndex(), oldInfo.getItemInfo().screen);

		FavoritesDb.updateItem(oldInfo.getItemInfo());
		FavoritesDb.updateItem(newInfo.getItemInfo());

		// The dragged view is re-hosted here with taps and long presses routed to this layout, and
		// made fully visible.
		newItemView.getParent().removeChild(newItemView, false);
		newItemView.attachToViewGroup(this, false);
		newItemView.onDettach();
		newItemView.attachToHost(getHost());
		newItemView.getHost().setClickListener(this);
		newItemView.getHost().setContextualClickHandler(this);
		newItemView.setAlpha(1f);
		newItemView.setVisible(true);

		// 动画上修改坐标
		ScrollAnimator aa = (ScrollAnimator) itemAnimationMap.get(oldItem);
		itemAnimationMap.remove(oldItem);
		itemAnimationMap.put(newItemView, aa);
	
		synchronized(this.mChildGLViews){
			// Inserted at index with no extra removal, because removeChild already took the old
			// view out, so the child count stays the same.
			mChildGLViews.add(index, newItemView);
			// 移动动画
			alignVirtualItem(newItemView);
			applyDragAnimation(newItemView);
		}
		
		if (Logger.isEnabled()) {
			Log.i("DXXXXXX", " === onSwapAt getChildCount " + getChildCount());
		}
	}

	@Override
	public void onPageMoved(int index, float x, float y, Object dragInfo) {
		if (Logger.isEnabled()) {
			Log.i("DXXXXXX", " === onSunkAt " + index + ", mDraggingItemIndex "
					+ draggingItemIndex);
		}

		// -1 keeps onDropCompleted and restoreDraggingItem from re-adding the item.
		draggingItemIndex = -1;

		CellLayout layout = AppState.sceneRenderer.getSceneLayout().getContentView()
				.getCurrentPage();
		GLBaseView v = this.getChildBufferViewAt(index);
		GlAppInfo app_v2 = (GlAppInfo) v.getTag();
		// The drop is handed to the current page's dropItem along with the child at index and that
		// child's stored cell.
		layout.dropItem(dragInfo, v, app_v2.getItemInfo().cellX,
				app_v2.getItemInfo().cellY, x, y);

		// The placeholder or local item is then removed; a placeholder built by onPagePreview is
		// also destroyed.
		if (virtualDraggingItem != null) {
			removeChildView(virtualDraggingItem);
			if (virtualItemCreated) {
				virtualItemCreated = false;
				virtualDraggingItem.onDestroy();
			}
		} else if (draggingItem != null) {
			removeChildView(draggingItem);
		}
	}

	@Override
	public StateChangeListener obtainPageView(int x, Object dragInfo) {
		if (dragInfo instanceof GlAppInfo) {
			ItemInfo info = ((GlAppInfo) dragInfo).getItemInfo();
			if (info instanceof FolderInfo) {
				return null;  // 不支持文件夹相互拖动
			} else if (info instanceof AppInfo) {
				if (isFolderAt(x)
						&& this.getChildBufferViewAt(x) instanceof OnStateChangeListener) {
					pendingSwap = false;
					return new WrapperCallback((OnStateChangeListener) getChildBufferViewAt(x));
				}
			} else if (info instanceof WidgetViewInfo) {
				int widgetType = ((WidgetViewInfo) info).widgetType;
				if (IconCache.isWidgetTypeSupported(widgetType)) {
					if (isFolderAt(x)
							&& this.getChildBufferViewAt(x) instanceof OnStateChangeListener) {
						pendingSwap = false;
						return new WrapperCallback(
								(OnStateChangeListener) getChildBufferViewAt(x));
					}
				}
			}
		}

		return null;
	}

	/**
	 * Accepts item types 0, 1 and 2, and type 5 only if its widget type is supported; type 5 is
	 * cast to WidgetViewInfo. When showNotice is set, any rejection posts the not-draggable
	 * notice.
	 */
	private boolean canHandleItem(Object dragInfo, boolean showNotice) {
		if (dragInfo == null) {
			return false;
		}

		if (dragInfo instanceof GlAppInfo) {
			ItemInfo info = ((GlAppInfo) dragInfo).getItemInfo();
			switch (info.itemType) {
			case 0:
			case 1:
			case 2:
				return true;
			case 5:
				int widgetType = ((WidgetViewInfo) info).widgetType;
				if (IconCache.isWidgetTypeSupported(widgetType)) {
					return true;
				} else {
					if (showNotice) {
						showNotDraggable();
					}
					return false;
				}
			default:
				break;
			}
		}
		if (showNotice) {
			showNotDraggable();
		}
		return false;
	}

	private void showNotDraggable() {
		// The notice is shown from the UI thread through DropFailureNotifier.
		GlMatrixManager.runOnUiThread(new DropFailureNotifier(this));
	}

	@Override
	public void onDropCompleted(DropTarget target, boolean success) {

		dragHandler.endScroll();

		// On a failed drop, a local item that was taken out is put back at its remembered slot,
		// opening the slot and zooming the same way onPagePreview does.
		if (!success && draggingItem != null && draggingItemIndex >= 0) {

			if (mChildGLViews.indexOf(draggingItem) < 0) {
				cellWidth = Camera.screenWidth / (itemCount + 1);
				addChildAtSlot(this.draggingItemIndex, draggingItem);
				
				itemCount = getChildCount();
				if (cellWidth * 0.8f < itemWidth){
		        	zoomByCount(itemCount +1);
		        	if (Logger.isEnabled()) {
						Log.i("DXXXXXX", "onPushAt zoomByCount start" 
											+ " mCellWidth " + cellWidth
											+ itemWidth);
					}
		        }
				
				relayoutItems();
			}
		}

		// draggingItem and dragOriginParent are cleared whatever the result; the item is restored
		// to full opacity.
		if (draggingItem != null) {
			draggingItem.setAlpha(1f);
			draggingItem = null;
		}
		dragOriginParent = null;

		if (Logger.isEnabled()) {
			Log.i("DXXXXXX", " === onDropCompleted success " + success
					+ ", mDraggingItemIndex " + draggingItemIndex);
		}
	}

	@Override
	public void onDrop(DragEvent event) {
		dragHandler.commitPage(event.dragInfo, event.x, event.y);
	}

	@Override
	public void onDragEnter(DragEvent event) {
		if (Logger.isEnabled()) {
			Log.i("DXXXXXX", "---- onDragEnter  ");
		}

		if (canHandleItem(event.dragInfo, true)) {

			// The handler gets the local item's current index, or -1 for outside drags, and the
			// child count, then receives the first position.
			int pos = draggingItem == null ? -1 : mChildGLViews
					.indexOf(draggingItem);
			int max = mChildGLViews.size();
			dragHandler.startScroll(pos, max);
			dragHandler.onScrollStep(event.dragInfo, event.x, event.y);

			// 本地的移动item
			if (draggingItem != null && !draggingItem.isVisible()) {
				draggingItem.setVisible(true);
				draggingItem.setAlpha(0.2f);
			}

		}
	}

	@Override
	public void onDragOver(DragEvent event) {
		// Passes false so that the rejection notice appears on enter only, not on every move.
		if (canHandleItem(event.dragInfo, false))
			dragHandler.updatePage(event.dragInfo, event.x, event.y);
	}

	@Override
	public void onDragExit(DragEvent event, DropTarget newTarget){
		// The handler's scroll is ended only when the drag moves to a different target.
		if (newTarget != this) {
			dragHandler.onScrollEnd();
		}

		if (Logger.isEnabled()) {
			Log.i("DXXXXXX", "---- onDragExit  ");
		}
		pendingSwap = false;
		inFromOtherContainer = false; //退出判断
	}

	@Override
	public boolean acceptDrop(DragEvent event) {
		if (Workspace.editMode) {
			return false;
		}

		boolean type_ok = true;

		if ((event.dragView.getView() instanceof PositionedView)
				|| event.dragView.getView().isGLWidgetView()) {
			type_ok = false;
		}

		// 不支持AppWidgetInfo及不支持的widget拖动到文件夹
		if (type_ok) {
			if (event.dragInfo instanceof GlAppInfo) {
				ItemInfo info = ((GlAppInfo) event.dragInfo).getItemInfo();
				if (info instanceof AppWidgetInfo)
					type_ok = false;
				else if (info instanceof WidgetViewInfo) {
					int widgetType = ((WidgetViewInfo) info).widgetType;
					if (!IconCache.isWidgetTypeSupported(widgetType)) {
						type_ok = false;
					}
				}
			}
		}

		if (!type_ok)
			return false;

		if (event.y < com.norbelor.scene3d.ui.text.CellLayout.DEFAULT.getContentHeight())
			return false;

		return dragHandler.acceptsPage(event.dragInfo, event.x, event.y);
	}

	@Override
	public boolean isEventIn(float x, float y) {
		// The row covers everything below the grid content height, the same threshold used by
		// getHitRect and acceptDrop.
		return y > com.norbelor.scene3d.ui.text.CellLayout.DEFAULT.getContentHeight();
	}

	@Override
	public void getHitRect(RectF targetRectF) {
		targetRectF.set(0, com.norbelor.scene3d.ui.text.CellLayout.DEFAULT.getContentHeight(), Camera.screenWidth, Camera.screenHeight);
	}

	@Override
	public boolean onContextualClick(TouchTarget target) {
		if (target instanceof FolderView) {
			GlAppInfo info = (GlAppInfo) ((FolderView) target).getTag();

			GLBaseView item = (GLBaseView) target;
			if (mChildGLViews.indexOf(item) >= 0) {

				draggingItem = item;
				pendingDragItem = item;

				draggingItemIndex = -1;

				layoutItemsInRow();

				DropHintPanel delLayout = AppState.sceneRenderer.getSceneLayout().getGestureListener();
				delLayout.addCallback(dragListener);
				delLayout.setArmed(false);

				((SceneRenderer) GlMatrixManager.getOverlay()).getSceneLayout()
						.getTouchDispatcher().startDrag(draggingItem, this, info, 0, true,
						true);
				return true;
			}
		}
		return false;
	}

	void showReleaseFolderDialog(final Context context, final DropHintPanel dropSource, FolderInfo info) {
		ConfirmRemoveListener cancelListener = new ConfirmRemoveListener(this, info);
		// Title, message, OK and cancel strings are looked up by resource name, and the message is
		// formatted with the folder title. The same ConfirmRemoveListener handles both buttons.
		PluginSettings.DialogUtils_showDialog(
				context,
				context.getString(ResourceIds.getStringId(GlMatrixManager.activity,
						"deletezone_userfolder_release_title")),
				context.getString(ResourceIds.getStringId(GlMatrixManager.activity,
						"deletezone_userfolder_release_msg"), info.title),
				context.getString(ResourceIds.getStringId(GlMatrixManager.activity,
						"ok")), cancelListener,
				context.getString(ResourceIds.getStringId(GlMatrixManager.activity,
						"cancel")), cancelListener);

	}

	public void onReleaseFolderDialogDone() {
		// Puts the long-pressed item back once the dialog closes, then forgets it.
		if (pendingDragItem != null) {
			restoreDraggingItem(pendingDragItem);
			pendingDragItem = null;
		}
	}
	
	void restoreDraggingItem(GLBaseView item) {
		// Runs only with a non-null item, a remembered slot of at least 0, and an item no longer
		// in the row. It inserts pendingDragItem, opening a slot and zooming the same way
		// onPagePreview does.
		if (item != null && draggingItemIndex >= 0 && mChildGLViews.indexOf(item) < 0) {
			cellWidth = Camera.screenWidth / (itemCount + 1);
			addChildAtSlot(this.draggingItemIndex, pendingDragItem);
			
			itemCount = getChildCount();
			pendingDragItem.setAlpha(1f);
			pendingDragItem.setVisible(true);
			
			if (cellWidth * 0.8f < itemWidth){
	        	zoomByCount(itemCount +1);
	        	if (Logger.isEnabled()) {
					Log.i("DXXXXXX", "showReleaseFolderDialog zoomByCount start" 
									+ " mCellWidth " + cellWidth
									+ itemWidth);
				}
	        }
			
			relayoutItems();
		}	
	}

	@Override
	public void onClick(final TouchTarget target) {
		BitmapSprite animatedView = null;
		if (target instanceof FolderView) {
			GlAppInfo itemInfo = (GlAppInfo) ((FolderView) target).getTag();

			ItemInfo item = itemInfo.getItemInfo();
			// Items that are neither AppInfo nor WidgetViewInfo are forwarded to the current
			// page's onClick after the row is snapped.
			if (!(item instanceof AppInfo) && !(item instanceof WidgetViewInfo)) {
				layoutItemsInRow();
				AppState.sceneRenderer.getSceneLayout().getContentView().getCurrentPage().onClick(target);
			} else {

				Intent intent = null;
				if (item instanceof AppInfo) {
					AppInfo info = (AppInfo) item;
					intent = info.intent;
				}
				View widgetView = null;
				if (item instanceof WidgetViewInfo) {
					WidgetViewInfo info = (WidgetViewInfo) item;
					widgetView = info.view;
				}

				if (target instanceof BitmapSprite) {
					BitmapSprite bitmap = (BitmapSprite) target;
					// If the view provides an animation host, animation 258 is started. The click
					// listener is attached only if an animation is then current; otherwise the
					// flash effect below is used.
					if (bitmap.hasAnimationHostProvider()) {

						layoutItemsInRow();

						AnimationHost host = bitmap.getAnimationHostProvider();
						host.startAnimation(258);
						if (host.getCurrentAnimation() != null) {
							host.setListener(new ClickActionCallback(this, host,
									intent, target, itemInfo, widgetView));
							animatedView = bitmap;
						}
					}
				}

				if (animatedView == null) {

					// The flash sprite is loaded on first use and kept for later clicks.
					if (clickEffect == null) {
						clickEffect = FlashCache.load(
								GlMatrixManager.appContext,
								"sprite/dianji/",
								"zm_tx_dianjiicon.bin",
								true);
						clickEffect.setName(FlashEffect.class.getName());
					}

					RectF rect = ((FolderView) target).getAABBPixRectF();

					// The flash is centered on the icon's pixel rectangle. Its listener carries
					// the intent, target, info and widget view, to act once the effect runs.
					clickEffect.setTranslation(rect.centerX(), rect.centerY());
					clickEffect.playSequenceById(0);
					clickEffect.setVisible(true); 
					
					clickEffect.setListener(new ClickAnimationListener(this,
							intent, target, itemInfo, widgetView));
				}
			}
		}

		// Runs for every click, even for targets that are not FolderViews.
		AppState.sceneRenderer.getSceneLayout().getContentView()
				.updateTouch(touchDownX, touchDownY);

	}

	/**
	 * Only AppInfo items are reported. PluginTransfer receives the intent, the extra data, the
	 * icon's padded pixel rectangle, and the FolderView's notification holder (null for other
	 * views).
	 */
	void notifyPluginItemClick(GLBaseView target, ItemInfo info) {
		if (info instanceof AppInfo) {
			RectF rect = target.getAABBPixPaddingRectF();

			Object originView = target instanceof FolderView ? ((FolderView) target).getNotificationHolder() : null;

			PluginTransfer.handleItemClick(GlMatrixManager.activity,
					((AppInfo) info).intent, info.extraData, DisplayUtils.toRect(rect),
					originView);
		}
	}

	/**
	 * Left quarter: a fling right and up shows QuickAccess with true. Right quarter: a fling left
	 * and up shows it with false. Middle: a mostly upward fling sends gesture 0. With width 1080,
	 * downX 200 is in the left zone (< 270) and 900 is in the right zone (> 810).
	 */
	public void handleEdgeFling(float downX, float vx, float vy) {
		if (downX < Camera.screenWidth / 4f) {
			if (vx > 0 && vy < 0) {
				PluginSettings.QuickAccess_show((Launcher) GlMatrixManager.activity, true, true);
			}
		} else if (downX > Camera.screenWidth * 0.75f) {
			if (vx < 0 && vy < 0) {
				PluginSettings.QuickAccess_show((Launcher) GlMatrixManager.activity, false, true);
			}
		} else {
			if (vy < 0 && Math.abs(vy) > Math.abs(vx)) {
				GestureHelper.sendGesture(0);
			}
		}
	}

	/**
	 * Finds the first AppInfo child whose intent matches the notification and puts the badge on
	 * it. Only that first match is updated; returns false when none matches.
	 */
	public boolean showNotificationForIntent(Object intent, Object extra) {
		for (int i = 0; i < mChildGLViews.size(); i++) {
			GLBaseView view = (GLBaseView) mChildGLViews.get(i);
			ItemInfo item = ((GlAppInfo) view.getTag()).getItemInfo();
			if (item instanceof AppInfo) {
				AppInfo appInfo = (AppInfo) item;
				if (PluginSettings.NotificationHandler_isIntentMatchNotification(appInfo.intent, intent)) {

					FolderView itemView = (FolderView) mChildGLViews
							.get(i);

					itemView.setNotification(extra, R.drawable.notification_text_bg,
							PaintFactory.createPaint(10f, -1));
					return true;
				}
			}
		}

		return false;
	}

}
