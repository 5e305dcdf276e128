/*
 * Shows folders as a horizontally paged scene: one page view per folder item, plus three title
 * tabs for the folders before, at and after the current one. The constructor sizes the layout from
 * the screen, registers with the scene touch dispatcher and loads and orders the folder items.
 * When the workspace has blur enabled, it also prepares an offscreen buffer and a mesh for a
 * shader pass. openItemById then builds the pages and tabs around a chosen item. The PageScroller
 * drives paging: its state and page callbacks update currentPosition, anchorIndex, isScrolling and
 * isPageSwitching, which drawSelf and drawTabs read each frame to shift pages and animate tabs.
 * Tab clicks open a rename dialog or fling to a neighbouring page, and drag-and-drop calls go to
 * the pager's current page.
 */
package com.norbelor.scene3d.ui;

import com.norbelor.scene3d.AppState;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.base.utils.collect.sparse.LongSparseMap;
import com.c.a.animation.AnimationUtils;
import com.c.a.animation.GLAnimation;
import com.platform.FrameBuffer;
import com.platform.FrameBufferPool;
import com.lannonia.Camera;
import com.lannonia.GlMatrixManager;
import com.zenveza.ResourceIds;
import com.bravotix.ShaderManager;
import com.c.a.touch.ClickListener;
import com.c.a.touch.TouchEvent;
import com.c.a.touch.TouchTarget;
import com.gl.engine.view.GLBaseView;
import com.c.gfx.sprite.SpriteRenderer;
import com.c.a.f.shape.BitmapSprite;
import com.c.a.f.shape.FboViewGroup;
import com.c.a.f.shape.MeshSprite;
import com.c.a.f.shape.ProxySprite;
import com.c.a.f.shape.TextLoadListener;
import com.c.a.f.shape.TextSprite;
import com.ui.folder.anim.CardGroup;
import com.norbelor.launcher.paging.PageProvider;
import com.norbelor.launcher.paging.PageScrollListener;
import com.norbelor.launcher.paging.PageScroller;
import com.norbelor.scene3d.PluginApplication;
import com.norbelor.scene3d.SceneRenderer;
import com.norbelor.scene3d.appinfo.AppInfoManager;
import com.norbelor.scene3d.appinfo.GlAppInfo;
import com.norbelor.scene3d.dragdrop.DragEvent;
import com.norbelor.scene3d.dragdrop.DropTarget;
import com.norbelor.scene3d.factory.ViewFactory;
import com.norbelor.scene3d.fire.R;
import com.norbelor.scene3d.shader2.SpaceHighlightEffect;
import com.norbelor.scene3d.shader2.TanxingHalfCircleShader;
import com.norbelor.scene3d.ui.animation.ScaleState;
import com.norbelor.scene3d.ui.text.PaintFactory;
import com.norbelor.scene3d.utils.BuildInfo;
import com.norbelor.scene3d.utils.FeatureFlags;
import com.norbelor.scene3d.utils.log.Logger;
import android.app.AlertDialog;
import com.norbelor.scene3d.common.dialog.DialogBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Serves as its own page provider (page count and width) and scroll listener for the PageScroller,
 * and as a drop target that hands every drag call to the current page.
 */
public class FolderPageView extends FboViewGroup implements ClickListener,
		TextLoadListener, PageProvider, PageScrollListener,DropTarget {

	/**
	 * Filled by buildPages with one FolderContent per folderItems entry, in the same order, so an
	 * index here is also a folderItems index and a pager page number.
	 */
	ArrayList pageViews; // contains folderLayouts
	/**
	 * After buildPages it holds exactly three tabs, for currentPosition - 1, currentPosition and
	 * currentPosition + 1. A neighbour outside the list still gets a tab, with a blank title and a
	 * null tag.
	 */
	ArrayList tabViews; // cells that displays titles of page
	public ArrayList getTabViews() {
		return tabViews;
	}

	private GlSelectDialog folderListener;
	/**
	 * Created with this view as both page provider and listener; its current page is what
	 * getCurrentPageIndex and the drag-and-drop methods use.
	 */
	PageScroller pagerController;

	/**
	 * Index into folderItems of the folder being shown; updated by buildPages, setCurrentItem and
	 * onPageSelected.
	 */
	private int currentPosition;
	/**
	 * pagerState keeps the last state passed to onScrollStateChanged, which onPageSelected reads;
	 * cursorIndex is only written through setCursorIndex.
	 */
	private int pagerState,cursorIndex;
	private GlAppInfo currentItem;
	private AlertDialog titleDialog;
	private InputMethodManager inputMethodManager;
	/**
	 * Full-screen rectangle captured at construction; it is the clip rectangle in drawSelf and the
	 * page width reported to the pager.
	 */
	private Rect bounds = new Rect(0, 0, Camera.screenWidth, Camera.screenHeight);

	ScreenScrollAnimator scrollAnimator;
	/**
	 * Folder items in display order, built by loadItems; cleared in onDestroy, so a later
	 * openItemById reloads it.
	 */
	private ArrayList folderItems;

	/**
	 * Side tabs are drawn at 1 - 0.5 = 0.5 alpha, and the middle tab at full alpha.
	 */
	private float unselectedAlpha = 0.5f;
	private float defAppIconHeight = 0;
	
	private int normalTextColor = 0XFFFFFFFF,selectedTextColor=0XFFFFFFFF;
	private FrameBuffer offscreenRenderer;

	/**
	 * Time of the last accepted tab click, used for the 500 ms debounce in onClick; -1 means no
	 * click yet.
	 */
	private long lastClickTime = -1;
	private boolean isScrolling=false;
	private int selectedTextSize,normalTextSize;
	private CellLayout openFolderLayout;
	private boolean useEffects;
	private float effectDepth;
	private MeshSprite blurBackdrop;
	private TanxingHalfCircleShader effectProgram;
	private FboViewGroup backdropView;
	boolean isSwipeActive;
	private boolean isPageSwitching;
	/**
	 * bounceCounter grows by 10 on each scroll state change and is counted down once per drawn
	 * frame in drawTabs; frameCounter counts the frames onDraw skips at start.
	 */
	private int bounceCounter=0,frameCounter=0;
	/**
	 * scrollOffsetX sums the pixel scroll since the last touch down or tab fling; pageOffset is
	 * the latest fraction from onPageScrolled and is fed to the tab animations.
	 */
	float scrollOffsetX,pageOffset=0;
	/**
	 * Horizontal gap between tabs, scaled with the screen; with Camera.scale 2 it is 100 px.
	 */
	private float cellSpacing = 50 * Camera.scale ;
	private int tabWidth;
	private float topMargin,cellHeight,cellSizeScaled;
	/**
	 * Scroll position seen on the previous frame, so drawSelf can pass drawTabs only the change
	 * since then.
	 */
	private float lastScrollPos;
	private ScaleState scaleState;
	
	public FolderPageView(FboViewGroup host) {
		super(host);

		// Screens 480 px wide or less use smaller fractions of the screen height. For example, at
		// 800 px high, cellHeight = 0.154 * 800 = 123.2 and topMargin = 0.118 * 800 = 94.4.
		if (Camera.getScreenWidth() <= 480) {
			cellHeight = 0.154f * Camera.screenHeight;
			topMargin = 0.118f * Camera.screenHeight;
		} else {
			cellHeight = 0.194f * Camera.screenHeight;
			topMargin = 0.138f * Camera.screenHeight;
			// One device model, detected by BuildInfo, gets both values reduced further by
			// unit-scaled amounts.
			if(BuildInfo.isSamsungI9300()){
				topMargin -= Camera.applyUnitScale(30);
				cellHeight -= Camera.applyUnitScale(35);
			}
		}
		
		cellSizeScaled = Camera.pixelsToGl(cellHeight);

		// Tab width scales with the screen; with Camera.scale 2 each tab may be up to 220 px wide.
		tabWidth = (int) (110 * Camera.scale);
		selectedTextSize=19;normalTextSize=19;
		getTitlePaint().getFontMetrics();
		if (Logger.isEnabled()) {
			Logger.debug("mDefAppIconHeight=" + defAppIconHeight);
		}
		pageViews = new ArrayList();
		tabViews = new ArrayList();
		pagerController = new PageScroller(
				PluginApplication.getInstance(), this);
		pagerController.setScrollAnimated(true);
		pagerController.setPageListener(this);

		// Registers only when the overlay is a SceneRenderer; onDestroy removes the listener under
		// the same condition.
		if (GlMatrixManager.getOverlay() instanceof SceneRenderer)
			((SceneRenderer) GlMatrixManager.getOverlay()).getSceneLayout()
					.getTouchDispatcher().addListener(this);
		
		folderItems = new ArrayList();
		LongSparseMap folderMap = AppInfoManager.getInstance().getFolderMap();
		// Items are loaded here, but pageViews stays empty until buildPages runs from
		// openItemById.
		loadItems(folderMap);

		scrollAnimator = new ScreenScrollAnimator(pageViews);
		// The workspace blur setting decides the text colours and whether onDraw renders through
		// the offscreen buffer.
		useEffects=AppState.sceneRenderer.getSceneLayout().getContentView().isBlurEnabled();
		if (useEffects) {
			normalTextColor=0XFF3DD5FF; selectedTextColor=0XFF3DD5FF;
			FolderContent.setZOrder(normalTextColor);
			if (blurBackdrop == null) {
				// The effect depth is the view width divided by π, for example 1080 / 3.1416 ≈
				// 343.8. The mesh is pushed back by this depth, and onDraw passes the same value
				// to the shader.
				effectDepth = Camera.getViewWidth() / (float) Math.PI;
				// Buffer that onDraw renders the child views into before its texture is drawn onto
				// blurBackdrop.
				offscreenRenderer = FrameBufferPool.nextBuffer();  
				blurBackdrop = new MeshSprite(1, Math.round(80* Camera.unitScale));
				blurBackdrop.setCanTouch(false);
				float w = Camera.screenWidth;
				float h = Camera.screenHeight;
				blurBackdrop.setOffDepthZ(-effectDepth);
				// The mesh covers the whole screen with texture coordinates 0..1, so the full
				// offscreen texture maps onto it.
				blurBackdrop.layout(0, 0, w, h);
				blurBackdrop.updateTexCoordsFlipV(0, 0, 1f, 1f, true);
				blurBackdrop.setNeedUpdateCoordBufferVbo(true);
			}
		} 
	}

	/**
	 * Copies every folder from the map, sorts the copies with ItemComparator, then appends the
	 * items not in container -101 followed by those in it. Collections.sort is stable, so each
	 * group keeps the comparator order; for example, sorted [A(-100), B(-101), C(-100)] becomes
	 * [A, C, B].
	 */
	private void loadItems(LongSparseMap folderMap) {
		// Clearing first keeps a repeated load from duplicating entries.
		if(folderItems!=null&& folderItems.size()>0)
				folderItems.clear();
		if (folderItems == null)
			folderItems = new ArrayList();

		ArrayList allItems = new ArrayList();
		int count = folderMap.size();
		for (int i = 0; i < count; i++) {
			allItems.add(folderMap.getPage(i));
		}
		Collections.sort(allItems, new ItemComparator(this));
		// items outside the custom-folder container (-101) come first
		for (int i = 0; i < count; i++) {
			GlAppInfo item = (GlAppInfo) allItems.get(i);
			if(item.getItemInfo().container != -101L){
				folderItems.add(item);
			}
		}
		for (int i = 0; i < count; i++) {
			GlAppInfo item = (GlAppInfo) allItems.get(i);
			if(item.getItemInfo().container == -101L){
				folderItems.add(item);
			}
		}
	}

	/**
	 * Reloads items only when none are loaded, then rebuilds all pages and tabs with the item of
	 * this id as current.
	 */
	public void openItemById(long id) {
		if (folderItems == null
				|| folderItems.size() < 1) {
			LongSparseMap folderMap = AppInfoManager.getInstance().getFolderMap();
			loadItems(folderMap);
		}
		buildPages(id);

	}

	/**
	 * Rebuilds the page and tab views from folderItems with the item of the given id as current.
	 * If the list is empty it returns early, and the views from the previous build stay as they
	 * are.
	 */
	private void buildPages(long id) {

		if (folderItems == null || folderItems.size() < 1) {
			return;
		}
		// A new backdrop becomes the parent of all new pages, and the old one is destroyed first.
		if(backdropView!=null) backdropView.onDestroy();
		pageViews.clear();
		// The old tabs are destroyed before the list is emptied, so their views are not left
		// behind.
		destroyViews(tabViews);
		tabViews.clear();
		backdropView = new TouchForwardingView(this,this);
		backdropView.layout(0, 0, Camera.screenWidth,Camera.screenHeight);
		
		int size = folderItems.size();
		FolderContent view; int i=0;
		// If no item has this id, currentPosition and currentItem keep their previous values.
		for (; i < size; i++) {
			if (((GlAppInfo) folderItems.get(i)).getItemId() == id) {
				currentPosition = i; 
				
				currentItem = (GlAppInfo) folderItems.get(currentPosition);
				break;
			}
		}
		
		// Page i is placed i screen widths to the right, in GL units; for example, page 2 starts
		// at pixelsToGl(2 * screenWidth), and drawTabs later moves every page by the scroll delta.
		for (i = 0; i < size; i++) {
			if(FeatureFlags.isNotSupported()) 
				view = new BottomTrayFolderView(backdropView);
			else
				view = new FolderContent(backdropView);
			view.setFolderPage(this);

			// The second argument is true only for the page at currentPosition.
			view.setGlInfo((GlAppInfo) folderItems.get(i), currentPosition == i);
			view.translateCanvasTo(Camera.pixelsToGl(Camera.screenWidth* i), 0);
			pageViews.add(view);
		}

		TextPaint paint;
		BitmapSprite tab; i = currentPosition - 1;
		for (; i <= currentPosition + 1; i++) {
			GlAppInfo item = null;  String title=" ";
			if ((i >= 0) && (i < folderItems.size()))
				item = (GlAppInfo) folderItems.get(i);
			// Tabs are compared with currentItem by reference to pick the selected or normal
			// paint.
			if (currentItem == item)
				paint = PaintFactory.createPaint(selectedTextSize, selectedTextColor, PaintFactory.defaultShadow);
			else
				paint = PaintFactory.createPaint(normalTextSize, normalTextColor, PaintFactory.defaultShadow);
			int maxLines=1; String ellipsis="..";
			if(item != null) title= item.getTitle();
			tab = createTab(title,maxLines,ellipsis,paint); 
			// The current tab is fully opaque; the others use 1 - unselectedAlpha.
			if (currentItem == item)
				tab.setAlpha(1F);  
			else tab.setAlpha(1F - unselectedAlpha);

			// The tag keeps the item, or null for a blank neighbour tab.
			tab.setTag(item); 
			tab.getHost().setClickListener(this);
			tabViews.add(tab);
		}
		// Positions must be set before notifyTabHosts sends the current state to the tab animation
		// hosts.
		layoutTabs();
		notifyTabHosts();

		// Moves the pager to the chosen page so pager and currentPosition agree.
		pagerController.setCurrentPage(currentPosition);
     setCursorIndex(currentPosition);
	}

	private void setCursorIndex(int position) {
		cursorIndex = position;
	}
	/**
	 * Builds a single-line, auto-sized text target no wider than tabWidth, with this view as its
	 * listener. useWrappers always returns true, so the target is always wrapped in a ProxySprite,
	 * and the wrapper is returned as the tab.
	 */
	private BitmapSprite createTab(String title,int maxLines, String ellipsizeStr, TextPaint paint) {
		BitmapSprite tab;
		TouchRegion target = new FolderTouchRegion(this);
		
 	    target.setTextPadding(0, Camera.applyUnitScale(3), 0, 0);
        target.setMaxWidth(tabWidth);
        target.setCanTouch(true);
        target.setListener(this);
        target.setEllipsis(ellipsizeStr);
        target.setMaxLines(maxLines);
        target.setPaint(paint);
        target.setAutoSize(true);
        
		target.applyText(title,true);
		if(useWrappers()){
			ProxySprite proxy = new ProxySprite(this,20,4);
			tab = proxy;
			proxy.setTarget(target); 
			proxy.setCanTouch(true);
			 // Registers the animation type that animateTabs later looks up and starts on each
			 // tab.
			 ViewFactory.applyAnimation(tab,1284, 2);
		}
		else{
		   target.attachToViewGroup(this,true);
		    ViewFactory.applyAnimation(target,1284, 2);
		    tab = target;
		}
		return tab;
	}

	/**
	 * Finds the position by comparing ItemInfo with equals, not by reference. If nothing matches,
	 * currentItem changes but currentPosition stays the same.
	 */
	public void setCurrentItem(GlAppInfo item) {
		currentItem = item;
		if (folderItems != null) {
			for (int i = 0; i < folderItems.size(); i++) {
				if (((GlAppInfo) folderItems.get(i)).getItemInfo()
						.equals(item.getItemInfo())) {
					currentPosition = i;
					setCursorIndex(currentPosition);
					break;
				}
			}
		}
	}

 	    
	@Override
	public void drawBegin() {
		super.drawBegin();
	}
   
	/**
	 * The existing check lets the first 10 calls only count, so drawing starts on the 11th call.
	 */
	@Override
	public void onDraw() { 
    // skip the first frames
    if(frameCounter<10) {
    	frameCounter++;
    	return;
    }
		// With effects on, the children are drawn into offscreenRenderer with SpaceHighlightEffect
		// bound. The buffer is then ended, and its texture is drawn onto blurBackdrop with
		// TanxingHalfCircleShader.
		if (useEffects) {
			// Returns before any drawing when there is no buffer or the view is hidden, so no pass
			// is begun without being ended.
			if(offscreenRenderer==null ||  !isVisible()) return;
			offscreenRenderer.setClipSize(Camera.screenWidth, Camera.screenHeight);
			offscreenRenderer.beginAt(0, 0); 
				ShaderManager.recycle();
				ShaderManager.useByName(SpaceHighlightEffect.class.getName());

		} 
			 // An exception from a child is printed instead of thrown, so the offscreen pass below
			 // is still ended after beginAt.
			 try {
				 super. onDraw(); 
			} catch (Exception e) { 
				e.printStackTrace();
			}
 
		if (useEffects) {
			offscreenRenderer.endPass();
			ShaderManager.selectPooledShader();
			// The shader is looked up once and cached; if the lookup returns null, it is tried
			// again on the next frame and the mesh is drawn with the pooled shader.
			if(effectProgram==null) 
				effectProgram = (TanxingHalfCircleShader) ShaderManager.getByName(TanxingHalfCircleShader.class.getName());
			if (effectProgram != null) {
				ShaderManager.recycle();
				ShaderManager.setCurrent(effectProgram);
				// The last vertex value is effectDepth, the same depth the mesh was pushed back
				// by.
				effectProgram.setVertexData(new float[] { 0f, 0f, 0.35f, -1f, effectDepth });
			}
			try {
				// draw the offscreen texture onto the backdrop mesh
				if (blurBackdrop != null) {
					blurBackdrop.drawTexture(offscreenRenderer.getTextureId());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (effectProgram != null) {
				ShaderManager.selectPooledShader();
			}
		}
	}

	@SuppressLint("WrongCall")
	@Override
	public void drawSelf() {
		// Scissoring is clipped to the full-screen bounds for both branches and disabled again at
		// the end of the method.
		SpriteRenderer.setClipRect(bounds);

		// The capture branch draws the cached FBO content. The other branch advances the pager and
		// draws pages and tabs. Both apply translate, scale and rotate inside a push/pop pair and
		// refresh the shader afterwards.
		if (isCaptureBufferView()) {
			setCaptureBufferView(true);
			dispatchFboDraw(false);
			
			// push matrix
			GlMatrixManager.pushMatrix();
			float translateX = this.translateCanvasX;
			float translateY = this.translateCanvasY;
			float translateZ = this.translateCanvasZ;

			if (translateX != 0 || translateY != 0 || translateZ != 0) {
				GlMatrixManager.translate(translateX, translateY, translateZ);
			}

			if(scaleState != null){
				GlMatrixManager.scale(scaleState.getScaleX(), scaleState.getScaleY(), 1);
			}

			float r = this.rotate;
			if (r != 0 && rotateStart != null && rotateEnd != null)
				GlMatrixManager.rotateToward(rotateStart, rotateEnd, r);

			ShaderManager.refreshCurrent();

			drawFbo();

			// pop matrix
			GlMatrixManager.popMatrix();
			ShaderManager.refreshCurrent();
		} else {
			// push matrix
			GlMatrixManager.pushMatrix();
			float translateX = this.translateCanvasX;
			float translateY = this.translateCanvasY;
			float translateZ = this.translateCanvasZ;

			if (translateX != 0 || translateY != 0 || translateZ != 0) {
				GlMatrixManager.translate(translateX, translateY, translateZ);
			}

			if(scaleState != null){
				GlMatrixManager.scale(scaleState.getScaleX(), scaleState.getScaleY(), 1);
			}

			float r = this.rotate;
			// Unlike the capture branch, this branch also skips rotation when the angle is exactly
			// 360.
			if (r != 0 && r != 360 && rotateStart != null && rotateEnd != null)
				GlMatrixManager.rotateToward(rotateStart, rotateEnd, r);

			ShaderManager.refreshCurrent();

		   if (pagerController != null) {
			   // computeScroll advances the scroller first, so the position read next is this
			   // frame's. For example, 1080 last frame and 1140 now gives a delta of 60.
			   pagerController.computeScroll();
			   int currentScrollPos = pagerController.getScrollPosition();
			   float scrollDelta = currentScrollPos - lastScrollPos;
			   lastScrollPos = currentScrollPos;
              
			   drawTabs(currentScrollPos, scrollDelta);
		   }
			
			// pop matrix
			GlMatrixManager.popMatrix();
			ShaderManager.refreshCurrent();
		}
			SpriteRenderer.disableScissor();
	}

	@SuppressLint("WrongCall")
	private void drawTabs(int scrollPos,float scrollDelta){

		// The backdrop is the parent of every page, so this draws all pages.
		if (backdropView != null) { 
				backdropView.onDraw();
			}
	 
	  float shift;
	 	// When the scroll position moved, the delta is added to scrollOffsetX and every page is
	 	// moved by its negative in GL units. For example, a delta of 60 px moves all pages left by
	 	// pixelsToGl(60).
	 	if (Math.round(scrollDelta) != 0) {
				scrollOffsetX += scrollDelta;
				shift = Camera.pixelsToGl(-scrollDelta); 
				for (int i = 0; i < pageViews.size(); i++) {
					FolderContent page = (FolderContent) pageViews.get(i);
 
					float offsetX = shift;
					float offsetY = 0;
					if (offsetX != 0 || offsetY != 0) {
						page.translateBy(offsetX, offsetY);
					}
				}
		}
		else
			shift=0;
		
		if (scrollAnimator != null) {
			// The cap is applied after the decrement: a counter of 30 is drawn as 30, then becomes
			// 29 and is cut to 15.
			scrollAnimator.drawFrame((int) scrollOffsetX,bounceCounter);
			if (bounceCounter > 0) bounceCounter--;
			if (bounceCounter > 15) bounceCounter = 15;
		}
		
		if(useEffects) ShaderManager.selectPooledShader();
		// Converts the page shift into tab spacing. With Camera.scale 2 and a width of 1080, it is
		// multiplied by (220 + 100) / 1080 ≈ 0.296.
		shift = shift * (tabWidth + cellSpacing) / getWidth();
		// draw child view tab		
		BitmapSprite view;
		for (int i = 0; i < tabViews.size(); i++) {
			view = (BitmapSprite) tabViews.get(i);

			if (view.getAnimationHostProvider() != null) {
				// Each tab animation gets the page offset, the tab's index and the scaled shift
				// before the tab is drawn.
				view.getAnimationHostProvider().updateCurrentValues(new float[] { pageOffset, i, shift });
			}
			view.onDraw();
		}
     	// Rebinds SpaceHighlightEffect so anything drawn after the tabs in the offscreen pass uses
     	// the same shader as the pages.
     	if(useEffects) {
			ShaderManager.recycle(); 
			ShaderManager.useByName(SpaceHighlightEffect.class.getName());
		}
   }

	@Override
	public boolean isEventIn(float x, float y) {
		// Claims every touch position, so the view never tests coordinates.
		return true;
	}

	@Override
	public boolean handleTouchEvent(TouchEvent e) {
		return super.handleTouchEvent(e);
	}

	/**
	 * Returns on UP, on CANCEL and when no scroll is running. Otherwise the offset gathered since
	 * touch down goes to the scroll animator, or to scrollAnimation when there is none.
	 */
	void onTouchRelease(TouchEvent e) {
		if (e.getAction() == MotionEvent.ACTION_UP
				|| e.getAction() == MotionEvent.ACTION_CANCEL
				|| !isScrolling) {
			return;
		}
		if (scrollAnimator != null) {
			scrollAnimator.scrollBy(0,	scrollOffsetX);
		} else
			scrollAnimation(0, scrollOffsetX);
	}
    
	@Override
	public boolean handleInterceptTouchEvent(TouchEvent e) {
		if (isDestroied())
			return false;
		return super.handleInterceptTouchEvent(e);
	}

	/**
	 * On ACTION_DOWN the gathered offset is reset and the anchor is set to the pager's page;
	 * onScrollStateChanged and onPageSelected compare the page where a scroll ends against this
	 * anchor.
	 */
	void onTouchDown(TouchEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			scrollOffsetX = 0; 
			anchorIndex = getCurrentPageIndex();
			setCursorIndex(anchorIndex);
			if (scrollAnimator != null) { 
				scrollAnimator.setCurrentPage(anchorIndex);
				scrollAnimator.reset();
			}
		}
	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();

		if (Logger.isEnabled()) {
			Logger.debug("onDestroy start...");
		}
		// Uses the same overlay check as the constructor, so the listener it added is removed.
		if (GlMatrixManager.getOverlay() instanceof SceneRenderer)
			((SceneRenderer) GlMatrixManager.getOverlay()).getSceneLayout()
					.getTouchDispatcher().removeListener(this);

		destroyViews(pageViews);
		pageViews.clear();
		
		destroyViews(tabViews);
		tabViews.clear();
		
		// With the list empty, a later openItemById reloads items from the folder map.
		folderItems.clear();
		// Detaching the listener stops scroll callbacks from reaching the views released below.
		pagerController.setPageListener((PageScrollListener) null);

		if (folderListener != null) {
			folderListener.onDestroy();
			folderListener = null;
		}
		if (scrollAnimator != null) {
			scrollAnimator.release();
			scrollAnimator = null;
		}

		if (blurBackdrop != null) {
			blurBackdrop.onDestroy();
			blurBackdrop = null;
		}
		Logger.debug("onDestroy end...");
	}

	/**
	 * Calls onDestroy on each non-null view and leaves emptying the list to the caller.
	 */
	private void destroyViews(ArrayList views) {
		if (views != null) {
			GLBaseView view;
			for (int i = 0; i < views.size(); i++) {
				view = (GLBaseView) views.get(i);
				if (view != null)
					view.onDestroy();
			}
		}
	}

	// PageScrollListener
	@Override
	public void onScrollStateChanged(int state) {

		// The scroll animator sees every state before the flags below change.
		pagerState = state;
		if (scrollAnimator != null) {
			scrollAnimator.onScrollStateChanged(state);
		}

		switch (state) {
		case 2:
		case 1:
			// States 1 and 2 start a scroll only once, guarded by isScrolling; isScrolling is
			// cleared in onPageSettled, not in state 0.
			if (!isScrolling) {
				isScrolling = true;
				isPageSwitching=true;
				isSwipeActive=true;
				if (scrollAnimator != null) { 
					scrollAnimator.startScreenAnimation();
					animateTabs(tabViews, 1284, anchorIndex);
					// With a scroll animator present, this break skips animateTabsToCurrent.
					break;
				}
				animateTabsToCurrent();
			}	  
			break;
 		case 0:
			// When a page switch ends, the animator gets the direction from the anchor: 1 when it
			// landed on a higher page, -1 on a lower one, 0 on the same. For example, anchor 3 and
			// landing page 4 gives 1.
			if (isPageSwitching) {
				int scrollPos = getCurrentPageIndex();
				isPageSwitching = false;
				isSwipeActive = false;
				if ((scrollPos >= 0) && (scrollPos < pageViews.size())) {
					FolderContent v = (FolderContent) pageViews.get(scrollPos);
					if (scrollAnimator != null)
						scrollAnimator.onScrollToStop(v, 2,
								scrollPos != anchorIndex ? (scrollPos > anchorIndex ? 1
										: -1)
										 : 0);
				}
			}
 			break;
		default:
			break;
		}
		
		// Every state change adds 10 frames of bounce, which drawTabs counts down and caps at 15.
		bounceCounter+=10;
		notifyTabHosts();
	}

	@Override
	public void onPageSettled(int from, int to) {
		if (Logger.isEnabled()) {
			Logger.debug("onPageSwitching from=" + from + ",to=" + to);
		}
		// Preloads the pages near the target, then posts the selection change to the UI thread.
		isScrolling=false;

		loadNearbyPages(from,to); 

		isPageSwitching = false;
		GlMatrixManager.runOnUiThread(new SelectionChangeRunnable(this, from, to));
		
 	}

	@Override
	public void onPageSelected(int from, int to) {
		// When from equals to, only the animator calls at the end run. A target outside
		// folderItems returns before any update.
		if (from != to  ) { 
		if(to < 0 || to>= folderItems.size() ) return;
		// While the pager is in state 1, only the anchor and the scroll animator follow the new
		// page. The early return skips updating the current item, calling onPageLeft, and the
		// scroll animator calls below.
		if( pagerState==1	) { 
	    if(anchorIndex!=to){
	    	  anchorIndex= to;
		    currentPosition = to;
		    setCursorIndex(currentPosition);
		    
	    	if (scrollAnimator != null) {
				scrollAnimator.onPageSwitched(from, to);
				scrollAnimator.onScrolled(from, to);
	    		scrollAnimator.startScreenAnimation();
	    	}
	    }
	    return;
    }  else {
 	    // Commits the new page: position, cursor and item are updated, tabs are notified and the
 	    // old page's scroll is reset.
 	    currentPosition = to;
	    setCursorIndex(currentPosition);
		currentItem=(GlAppInfo) folderItems.get(to);
		notifyTabHosts();

		FolderContent v=getPageAt(from);
		if(v!=null) v.resetScroll();
	   }
		}
      
		  // Without a scroll animator, the animations of pages far from both pages are released.
		  if (scrollAnimator != null) {
			scrollAnimator.onPageSwitched(from, to);
		}
		if (scrollAnimator != null)
			scrollAnimator.onScrolled(from, to);
		else {
			recycleDistantPages(from, to);
		}
	}
	

	/**
	 * Releases the animations of pages outside the range between the two indexes. For example, 3
	 * and 4 with seven pages releases pages 0–2 and 5–6.
	 */
	private void recycleDistantPages(int current, int prev) {
		int maxPage = Math.max(current, prev);
		int minPage = Math.min(current, prev);
		for (int i = 0; i < minPage ; i++) {
			AnimationUtils.releaseAll((FolderContent) pageViews.get(i));
		}
		for (int i = maxPage + 1; i < pageViews.size(); i++) {
			AnimationUtils.releaseAll((FolderContent) pageViews.get(i));
		}
	}

	/**
	 * A current of -1 means currentPosition. It loads the current page, one before it and two
	 * after it; for example, current 0 of five pages loads pages 0, 1 and 2.
	 */
	private void loadNearbyPages(int prev, int current) {
		if (current == -1) {
			current = currentPosition;
		}

		if(current< 0 || current >= pageViews.size()) return;

		ensurePageLoaded((FolderContent) pageViews.get(current));
		if(current-1>=0) ensurePageLoaded((FolderContent) pageViews.get(current -1));
		if(current+1<pageViews.size()) ensurePageLoaded((FolderContent) pageViews.get(current + 1));
		if(current+2<pageViews.size()) ensurePageLoaded((FolderContent) pageViews.get(current + 2));
	}

	private void ensurePageLoaded(FolderContent folderContent) {
		// Refreshes only pages not yet ready, so a page already loaded is not reloaded.
		if (folderContent != null && !folderContent.isReady()) {
			loadFolderLayout(folderContent);
		}
	}

	private void loadFolderLayout(FolderContent folderContent) {
		if (folderContent != null) {
			if (Logger.isEnabled()) {
				Logger.debug("load folderLayout. this=" + folderContent);
			}
			folderContent.refresh();
		}
	}

	// PageScrollListener ends

	@Override
	public void onPageScrolled(int position, float offset) {
		// Stored here and read by drawTabs on the next frame for the tab animations.
		pageOffset = offset;
	}

	@Override
	public int getPageCount() {
		return pageViews.size();
	}

	@Override
	public int getPageWidth() {
		return bounds.width();
	}

	@Override
	public void onScrollStart() {
	}

	@Override
	public void onScrollUpdate() {
	}
 
	/**
	 * Each drag call goes to the pager's current page, not to currentPosition, and is skipped when
	 * there are no pages.
	 */
	@Override
	public void onDragEnter(DragEvent event) {   
		if (pageViews != null && pageViews.size() > 0) { 
			((FolderContent) pageViews.get(pagerController.getCurrentPage())).onDragEnter(event);
		} 
	}

	@Override
	public void onDrop(DragEvent event) {   
		if (pageViews != null && pageViews.size() > 0) { 
			((FolderContent) pageViews.get(pagerController.getCurrentPage())).onDrop(event);
		} 
	}

	@Override
	public void onDragOver(DragEvent event) {   
		if (pageViews != null && pageViews.size() > 0) {
			((FolderContent) pageViews.get(pagerController.getCurrentPage())).onDragOver(event);
		} 
	}

	@Override
	public void onDragExit(DragEvent event, DropTarget target) {   
		if (pageViews != null && pageViews.size() > 0) { 
			 ((FolderContent) pageViews.get(pagerController.getCurrentPage()))
					.onDragExit(event, target);
		} 
	}

	@Override
	public boolean acceptDrop(DragEvent event) { 
		if (pageViews != null && pageViews.size() > 0) { 
			return ((FolderContent) pageViews.get(pagerController.getCurrentPage()))
					.acceptDrop(event);
		} 
		// With no pages, every drop is refused.
		return false;  
	}

	@Override
	public void getHitRect(RectF outRect) {
		outRect.set(0, 0, Camera.screenWidth, Camera.screenHeight);
	}

	/**
	 * Page index when the current gesture or tab fling began; scroll callbacks compare the landing
	 * page against it.
	 */
	int anchorIndex = 0;

	@Override
	public void onTextLoaded(TextSprite view) { 
	}

	/**
	 * Anchors tab 0 at the left edge, tab 1 at the centre and tab 2 at the right edge, all at
	 * topMargin. Each tab gets pointerIndex 0, 1 or 2, which onClick and setAlpha read.
	 */
	private void layoutTabs() { 
		TextSprite tab;
	    float offsetX = getWidth()/2.0f-(tabWidth + cellSpacing),left; 
		final float y = topMargin;
 		for (int i = 0; i < tabViews.size(); i++) {
			BitmapSprite v=(BitmapSprite) tabViews.get(i); 
			if(v instanceof ProxySprite) tab=((ProxySprite)v).getTarget();
			else tab=(TextSprite)v; 
			int focus=0;
			if(i==0){ 
				left = 0;  
				tab.setAnchorPosition(6, left, y); 
			} else if(i == 1){
				left = getWidth() /2.0f;  
				tab.setAnchorPosition(3, left, y); 
				focus=1;
			} else if(i == 2){ 
 				left = getWidth();
 				tab.setAnchorPosition(10, left, y);
				focus=2;
			}   
 			// The wrapper is laid out in pixels from the GL bounds of its text target so that
 			// touches on it line up with the text.
 			if(v instanceof ProxySprite) { 
				((ProxySprite)v).layout(Camera.toPixelX(tab.getLeft()),Camera.toPixelY(tab.getTop()), tab.getWidth(), tab.getHeight());
			}
			if(tab instanceof TouchRegion) ((TouchRegion)tab).pointerIndex=focus;
		}   
	} 
	
	public float getCellHeight() {
		return cellHeight;
	}
	public void setOpenFolderLayout(CellLayout cl) {
		this.openFolderLayout = cl;
	}
	/**
	 * Needs currentItem to be set whenever openFolderLayout is. Items in container -101 close
	 * through the view found by the scroll handler. Other items close through the workspace page
	 * of the item's screen when that differs from openFolderLayout and holds a CardGroup view, or
	 * else through openFolderLayout. Without an open layout, the view only removes itself from its
	 * parent.
	 */
	public void closeFolder(boolean isEnterAnimate) {
        if(openFolderLayout != null){
        	if (currentItem.getItemInfo().container == -101L) {
				BitmapSprite v = (BitmapSprite)AppState.sceneRenderer.getSceneLayout().scrollHandler.findViewByItem(currentItem.getItemInfo());
	        	// In the -101 case nothing is closed unless the found view is a CardGroup.
	        	if(v != null && v instanceof CardGroup){
					openFolderLayout.setDragView(v); 
					openFolderLayout.closeOpenFolder(isEnterAnimate);
	        	}
			}else{
	        	int screen = currentItem.getItemInfo().screen;
				Workspace workspace = AppState.sceneRenderer.getSceneLayout().getContentView();

	        	CellLayout cellLayout = workspace.getPageForIndex(screen); 
	        	if(cellLayout != null && !cellLayout.equals(openFolderLayout) ){
					BitmapSprite v = (BitmapSprite)cellLayout.findItemView(currentItem.getItemInfo());
					if(v != null && v instanceof CardGroup){if (Logger.isEnabled()) {
						Logger.debug("closeFolder use new cellLayout");
					}

						// reset openFolderLayout's status
						openFolderLayout.setAlpha(1.0f);
						// The original layout's drag view is made visible and detached before the
						// close moves to the other page.
						if(openFolderLayout.getDragView() != null){
							openFolderLayout.getDragView().setVisible(true);
							openFolderLayout.setDragView((BitmapSprite) null);
						} 
						// The workspace first switches to the item's page, so the close animation
						// runs on a visible page.
						workspace.setCurrentPage(workspace.getPageIndex(currentItem.getItemInfo()));

						cellLayout.setDragView(v);
						cellLayout.closeOpenFolder(isEnterAnimate);
						return;
					}
	        	}
	        	BitmapSprite v = (BitmapSprite)openFolderLayout.findItemView(currentItem.getItemInfo());
				if(v == null || !(v instanceof CardGroup)){

					if(Logger.isEnabled())
						Logger.debug("closeFolder use origin cellLayout");

					openFolderLayout.closeOpenFolder(isEnterAnimate);
				}else{
					if (Logger.isEnabled()) {
						Logger.debug("closeFolder origin cellLayout,but may be no iteminfo");
					}
					openFolderLayout.setDragView(v);
					openFolderLayout.closeOpenFolder(isEnterAnimate);
				}
			}
        }else{
      	getParent().removeChild(this);
        }
	}
	
	/**
	 * Returns -1 when there is no pager.
	 */
	public int getCurrentPageIndex() {
		if (pagerController != null) 
			return pagerController.getCurrentPage();
		else
			return -1;  
	}
	
	public boolean isCurrentPage(FolderContent folderContent) {
		// indexOf uses equals, so a page that is not in the list is never current.
		int index = pageViews.indexOf(folderContent);
		if (index != -1) {
			return index == getCurrentPageIndex();
		}
		return false;
	}
	
	
	public FolderContent getCurrentPage() {
		if(currentPosition>=0 && currentPosition<pageViews.size()) 
			return (FolderContent) pageViews.get(currentPosition);
		return null;
	}
	
	public FolderContent getPageAt(int index) {
		if(index>=0 && index<pageViews.size())
			return (FolderContent)pageViews.get(index);
		return null;
	}

	@Override
	public void onClick(TouchTarget target) {
		// Only tabs, bare or wrapped, are handled; other targets are ignored.
		if (!(target instanceof TouchRegion ) && !(target instanceof ProxySprite)) {
			 return;
		 }
		 long now = System.currentTimeMillis(); 
		     
		 // Clicks within 500 ms of the last accepted click are dropped, and only accepted clicks
		 // move lastClickTime. For example, clicks at t, t+400 and t+600 are handled at t and
		 // t+600.
		 if (now - lastClickTime <= 500){
			 if (Logger.isEnabled()) {
					Logger.debug("click is to fast!");
				} 
			 return ;
		 } 
		    lastClickTime = now; 
			if(Logger.isEnabled())
			  Logger.debug("tab onclick. view=" + target  );
			
			// process the touched cell 
			 TouchRegion touchedTab;
			 if(target instanceof ProxySprite) touchedTab = (TouchRegion)((ProxySprite)target).getTarget();
			 else touchedTab = (TouchRegion)target;
			 
			 if(touchedTab == null) return;
			
		    // pointerIndex, set by layoutTabs, tells which of the three tabs was touched.
		    int tabPosition=touchedTab.pointerIndex;
				if (tabViews == null || tabViews.isEmpty()) {
				return;
			}   
	  	  handleTabAction(tabPosition,touchedTab);
	}
     
/**
 * Handles a click on a tab: the middle tab opens the rename dialog,
 * the side tabs fling to the neighbouring page.
 */
	private void handleTabAction(int tabPosition,TouchRegion touchedTab) {
		 TouchRegion target=null;  GlAppInfo item;
			if(tabPosition==1){
				BitmapSprite tab = (BitmapSprite) tabViews .get(1);
				if(tab instanceof ProxySprite) target=(TouchRegion)((ProxySprite)tab).getTarget();
				else target=(TouchRegion)tab;
				// The rename dialog opens only when currentPosition is a valid item index.
				if (currentPosition >= 0 && currentPosition < folderItems.size()) {
					item = (GlAppInfo) folderItems.get(currentPosition);
			 
				showRenameDialog(target,item);
			   }
		   }else{
			int targetPage;
			// Tab 0 flings to the previous page and tab 2 to the next; a target outside the pages
			// does nothing.
			if(tabPosition==0) targetPage = currentPosition- 1;
			else targetPage=currentPosition+1;
			   if(targetPage>=0 && targetPage<pageViews.size() ) {
					// Resets the offset and anchor in the same way as onTouchDown, so the fling's
					// scroll callbacks are measured from the page where it started.
					scrollOffsetX = 0; 
					anchorIndex = getCurrentPageIndex();
					setCursorIndex(anchorIndex);
 					pagerController.flingToPage(targetPage);
		  	 }
		   }
	}

	private void showRenameDialog(final TouchRegion target,final GlAppInfo item){
		// A dialog that is still showing is dismissed before a new one replaces it.
		if (titleDialog != null && titleDialog.isShowing()) {
			titleDialog.dismiss();
		}
		Context context = GlMatrixManager.activity;
		Handler handler=new Handler(context.getMainLooper());
		   
			// Sizes scale with the screen; with Camera.scale 2, padding is 16, spacing is 20 and
			// 24, and the text size is 16 sp.
			int padding = (int) (8 * Camera.scale ); 
			int verticalSpacing = (int) (10 * Camera.scale ); 
			int horizontalSpacing = (int) (12 * Camera.scale ); 
			int textSize=(int) (8 * Camera.scale ); 
			
			final String currentTitle =item.getItemInfo().title;
			// The maximum title length comes from an integer resource and is passed to the OK
			// listener.
			int maxLength=context.getResources().getInteger(ResourceIds.getIntegerId(GlMatrixManager.activity,"folder_title_max_length"));
			final String title=GlMatrixManager.appContext.getResources().getString(R.string.folder_edit_title_name);
			
			   DialogBuilder builder = new DialogBuilder(context);
		
			   final EditText textView = new EditText(context);
				ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
						ViewGroup.MarginLayoutParams.MATCH_PARENT,
						ViewGroup.MarginLayoutParams.WRAP_CONTENT);

				textView.setPadding(padding, padding, padding, padding);
				textView.setLines(1);
				textView.setTextColor(0xff000000);

				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
				textView.setGravity(Gravity.CENTER_VERTICAL);
				textView.setBackgroundResource(ResourceIds
						.getDrawableId(GlMatrixManager.activity,"edit_text_bg"));

				textView.setLayoutParams(layoutParams);
				textView.setText(currentTitle);
				textView.setSingleLine(true);
				// Places the cursor after the current title.
				textView.setSelection(currentTitle.length());
				textView.setFocusable(true);  
				textView.setImeOptions(EditorInfo.IME_ACTION_DONE);
				
				builder.setTitle(title);
				builder.setPositiveButton(ResourceIds.getStringId(GlMatrixManager.activity,"ok"),
						new RenameFolderClickListener(this,textView,maxLength,context,target,item));
				 
				titleDialog = builder.create();
				titleDialog.setView(textView, horizontalSpacing, verticalSpacing, horizontalSpacing, verticalSpacing);
				titleDialog.show(); 
				textView.setPadding(padding, padding, padding, padding);
			    // The keyboard is requested 100 ms later on the main looper, after show has been
			    // called.
			    handler.postDelayed(new ShowInputRunnable(this,textView), 100L);
	}
	
	void showKeyboard(View view){
		// The input method manager is fetched on first use and kept.
		if(inputMethodManager == null)			inputMethodManager = (InputMethodManager)GlMatrixManager.activity.getSystemService(Context.INPUT_METHOD_SERVICE);  	
		inputMethodManager.showSoftInput(view, 0);
	} 
	
	void hideKeyboard(View view){
    	// Does nothing until showKeyboard has fetched the manager or when no view is given.
    	if((inputMethodManager != null) && (view != null))
    		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),0); 
	}
 
	protected void saveItem(GlAppInfo item) {
		if (item != null) {
			// A null item is ignored; otherwise the workspace view updates the item.
			AppState.sceneRenderer.getSceneLayout().getContentView().updateItem(item);
		}
	}

 	
	/**
	 * Starts animation type 1287 on the pages from anchor - 1 to anchor + 1 that exist, giving 1
	 * to the anchor page and 0 to the others; for example, anchor 0 animates pages 0 and 1. It
	 * then starts the tab animation with the same anchor.
	 */
	private void animateTabsToCurrent(){    
		final int anchor = anchorIndex;

		for (int i = anchor - 1; i <= anchor + 1 && i < pageViews.size(); i++) {
			if (i < 0)
				continue;
			AnimationUtils.startAnimation((FolderContent) pageViews.get(i), 1287,
					new float[] { i == anchor ? 1.0f : 0, 0 });
		}
 		animateTabs(tabViews, 1284, anchor);
	}
 
	final void animateTabs(List list,final int type,final int anchor) {
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				BitmapSprite v = (BitmapSprite) list.get(i);
				if (v != null && v.getAnimationHostProvider() != null) {
					GLAnimation anim = v.getAnimationHostProvider().getAnimation(type);
					if (anim != null) {
						// The tab whose list index equals anchor gets 1 and the others get 0, with
						// the view width as the second parameter.
						float p = i == anchor ? 1.0f : 0.0f;
						anim.setValues(new float[] { p, getWidth() });
					}
					// The animation is started even when getAnimation returned null and no values
					// were set.
					v.getAnimationHostProvider().startAnimation(type);
				}
			}
		}
	}
	
	
	/**
	 * For the up to three pages around the anchor, passes the start and end offsets and a weight
	 * of 1 for the anchor page or 0 for the others to each page's running animation.
	 */
	private void scrollAnimation(float start, float end) {
		final int anchor = anchorIndex;
		for (int i = anchor - 1; i <= anchor + 1 && i < pageViews.size(); i++) {
			if (i < 0)
				continue;
			FolderContent page = (FolderContent) pageViews.get(i);

			float p = i == anchor ? 1.0f : 0;
			if (page != null && page.getAnimationHostProvider() != null) {
				GLAnimation anim = page.getAnimationHostProvider().getCurrentAnimation();
				if (anim != null) {
					anim.onTranslated(start, end, p);
				}
			}
		} 
	}
  
	private void notifyTabHosts(){
  		for (BitmapSprite v:(ArrayList<BitmapSprite>) tabViews) {
			if (v.getAnimationHostProvider() !=null) {
				// Tab hosts receive the position, item, scrolling flag and item list, in that
				// order.
				v.getAnimationHostProvider().dispatchEvent(new Object[]{currentPosition,currentItem,isScrolling,   folderItems});
			}
		}
	}

	public void setListener(GlSelectDialog listener) { 
		this.folderListener=listener;
	}
	public GlSelectDialog getListener() { 
		return this.folderListener;
		}
	
	public AlertDialog getTitleDialog()
    {
        return titleDialog;
    }

	protected TouchRegion toTabCell(BitmapSprite v){
		// Because useWrappers returns true, this always unwraps the ProxySprite to its text
		// target.
		return useWrappers()?(TouchRegion)((ProxySprite)v).getTarget():(TouchRegion)v; 
	}
	
	protected static boolean useWrappers(){
		// Fixed true; createTab and toTabCell take the ProxySprite path because of it.
		return true;
	}

	public TextPaint getTitlePaint() { 
		return PaintFactory.defaultPaint();
	}

	public float getDefAppIconHeight() { 
		return defAppIconHeight;
	}
    
	public void resetPosition(){
		if(getCurrentPage()!=null) getCurrentPage().resetScroll(); 
		// Passing -1 makes loadNearbyPages use currentPosition.
		loadNearbyPages(-1,-1);
	}

 
	@Override
	public void setAlpha(float alpha) {
 		// The middle tab gets the given alpha and the side tabs half of it; for example, 0.8 gives
 		// 0.8 and 0.4.
 		if (tabViews != null) {
			for (int i = 0; i < tabViews.size(); i++) {
				BitmapSprite v = (BitmapSprite) tabViews.get(i);
				TouchRegion cell;
				if(v instanceof ProxySprite) cell=(TouchRegion)((ProxySprite)v).getTarget();
				else cell=(TouchRegion)v;
				if(cell.pointerIndex != 0 && cell.pointerIndex != 2)
				    v.setAlpha(1f * alpha);
				else 
					v.setAlpha((1F-unselectedAlpha) * alpha);
			}
		}
 		  // Only the current page receives the alpha; the other pages keep their own.
 		  FolderContent page = getCurrentPage();
          if(page != null)
			page.setAlpha(alpha);
	}

	public float getUnselectedAlpha() { 
		return unselectedAlpha;
	}

}
