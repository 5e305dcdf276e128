/*
 * Shows the widget picker as pages of four entries. The first page opens with the shortcut entry
 * (what 0) and the system-widget entry (what 1), and each plugin widget gets what = list position
 * + 2, so page = what / 4 and slot = what % 4. setupWidgets loads and sorts the widgets, places
 * the first two, and hands the rest to a WidgetPageBuilder on the pool while initializing is true.
 * rebuildPages later re-sorts the widgets and lays the pages out again. Drawing and touch go to
 * the page from getPageIndex, and the slot callbacks fade the pages with animations that
 * applyGlEffects attaches.
 */
package com.norbelor.scene3d.ui;

import android.annotation.SuppressLint;

import com.c.a.animation.AnimationHost;
import com.c.a.animation.AnimationUtils;
import com.gl.engine.view.GLBaseView;
import com.c.a.f.shape.BitmapSprite;
import com.c.a.f.shape.FboViewGroup;
import com.engine.core.loader.TextureLoader;
import com.drarivio.pool.PoolManager;
import com.gl.NinePatchTexture;
import com.gl.Texture;
import com.gl.TextureCache;
import com.norbelor.launcher.themes.plugin.TransferWidget;
import com.norbelor.scene3d.AppState;
import com.norbelor.scene3d.PluginSettings;
import com.norbelor.scene3d.factory.ViewFactory;
import com.norbelor.scene3d.fire.R;
import com.zenveza.ResourceIds;
import com.lannonia.Camera;
import com.lannonia.GlMatrixManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class WidgetPanel extends BaseWidgetPage {
	float margin;
	float cellSize;
	private float labelHeight;
	float slotSize;
	float halfSlot;
	float smallGap;
	float tinyGap;
	float gap;
	float slotWidth;
	float areaTop;
	private Texture glFrame;
	NinePatchTexture background;

	private boolean animating;
	ArrayList pages = new ArrayList(4);
	/**
	 * True while pages are still being built; rebuildPages does nothing meanwhile.
	 */
	boolean initializing;
	long lastRefreshTime;

	private float startOffset;
	private float scrollOffset;
	private boolean visibleFlag;
	private boolean scrolling;
	private List widgets;
	/**
	 * Maps each TransferWidget to its WidgetItemView, so a rebuild reuses the views.
	 */
	HashMap widgetViews;
	
	/**
	 * setOffset must come before initSizes, which derives every size from offset.
	 */
	public WidgetPanel(FboViewGroup parent) {
		super(parent);
		setOffset(Camera.screenWidth);
		initSizes();
		setCanTouch(false);
		setupWidgets();
	}
	
	public WidgetPanel() {
		this(null);
	}
	
	/**
	 * With offset 1000 and screen height 1600: slotWidth 435, margin 50, cellSize 30, gap 27 and
	 * labelHeight 62.7. The view area is 640 high and starts at 960, so slotSize = (640 - 27 -
	 * 62.7 - 30) / 2 = 260.15, halfSlot 130.075, smallGap about 39.0 and tinyGap about 15.6.
	 */
	public void initSizes() {
		slotWidth = offset * 0.435f;
		float viewHeight = Camera.screenHeight * 0.8f / 2;
		areaTop = Camera.screenHeight - viewHeight;
		margin = offset * 0.05f;
		gap = 0.9f * (cellSize = 0.030000001f * offset);
		labelHeight = 2.09f * cellSize;
		slotSize = (viewHeight - gap - labelHeight - cellSize) / 2;
		halfSlot = slotSize * 0.5f;
		smallGap = 0.15f * slotSize;
		tinyGap = 0.06f * slotSize;
	}
	
	/**
	 * A stable partition: widgets whose type the launcher already has move to the end, and the
	 * rest keep their order in front. The old list object is cleared after widgets points at the
	 * new one.
	 */
	private void sortWidgets() {
		List sysList = new ArrayList();
		List tmpList = new ArrayList();
		for (Iterator itr = widgets.iterator(); itr.hasNext();) {
			TransferWidget widget = (TransferWidget) itr.next();
			if (AppState.launcher.hasWidgetOfType(widget.getType())) {
				tmpList.add(widget);
			} else {
				sysList.add(widget);
			}
		}
		if (tmpList.size() > 0) {
			sysList.addAll(tmpList);
			tmpList.clear();
		}
		tmpList = widgets;
		widgets = sysList;
		tmpList.clear();
	}

	/**
	 * Skipped during initialization and within 1000 ms of the last rebuild. With 5 widgets, page 0
	 * is trimmed to its first two children and gets widgets 0 and 1 in slots 2 and 3, then page 1
	 * is emptied and gets widgets 2 to 4 in slots 0 to 2. Only existing pages are used, so pages
	 * must already hold page (size + 1) / 4.
	 */
	protected void rebuildPages() {
		if (initializing ||
				(System.currentTimeMillis() - lastRefreshTime <= 1000)) {
			return ;
		}
		
		sortWidgets();
		lastRefreshTime = System.currentTimeMillis();
		
		int size = widgets.size();
		// positions 0 and 1 of the first page hold the shortcut and system widget entries
		int pageMax = 2;
		for (int i = 0; i < size;) {
			int pageNo = pageMax / 4;
			WidgetPage page = (WidgetPage) pages.get(pageNo);
			if (page.getChildCount() > 0) {
				if (pageNo == 0) {
					while (page.mChildGLViews.size() > 2) {
						page.mChildGLViews.remove(page.mChildGLViews.size() - 1);
					}
				} else {
					page.mChildGLViews.clear();
				}
			}
			for (int j = pageMax % 4; j < 4 && i < size; j++, i++, pageMax++) {
				TransferWidget widget = (TransferWidget) widgets.get(i);
				WidgetItemView itemView = (WidgetItemView) widgetViews.get(widget);
				// A view whose what changed moves from its old slot to j, takes the new position,
				// drops its animation views and gets its effects attached again.
				if (itemView.getWhat() == pageMax) {
					page.addChild(itemView);
				} else {
					page.addChild(itemView);
					itemView.moveBetweenSlots(itemView.getWhat() % 4, j);
					itemView.setWhat(pageMax);
					itemView.destroyAllAnimationView();
					applyGlEffects(itemView);
				}
			}
		}
	}

	private void setupWidgets() {
		initializing = true;
		int widgetNo = 0;
		WidgetPage widgetPage = new WidgetPage(this);
		int shortcut_title_id = ResourceIds.getStringId(GlMatrixManager.activity, "title_select_shortcut");
		WidgetItemView shortcut = widgetPage.addItemFromPath("screen_edit_add_shortcut_inwidget.png", GlMatrixManager.activity.getString(shortcut_title_id), widgetNo);
		shortcut.setWhat(0);
		applyGlEffects(shortcut);
		widgetNo++;
		
		int syswidget_title_id = ResourceIds.getStringId(GlMatrixManager.activity, "title_select_sys_widget");
		WidgetItemView syswidget = widgetPage.addItemFromPath("screen_edit_add_syswidget.png", GlMatrixManager.activity.getString(syswidget_title_id), widgetNo);
		syswidget.setWhat(1);
		applyGlEffects(syswidget);
		
		float pageStep = Camera.pixelsToGl(getOffset());
		widgets = PluginSettings.Widget_loadAll(GlMatrixManager.activity);
		widgetViews = new HashMap();
		if (widgets != null) {
			sortWidgets();
			int size = widgets.size();
			// Starts at 1 so the increment gives the first widget position 2 (slot 2 of page 0)
			// and the second widget position 3.
			int widgetIndex = 1;
			// the first two widgets are added here, the rest by a background task
			for (int j = 0; j < 2 && j < size; j++){
				widgetIndex++;
				TransferWidget widget = (TransferWidget) widgets.get(j);
				int slot = widgetIndex % 4;
				// At slot 0 the full page is stored, and the new page is shifted by one page step
				// for each page stored so far.
				if (slot == 0) {
					pages.add(widgetPage);
					widgetPage = new WidgetPage(this);
					widgetPage.translateCanvasTo(pages.size() * pageStep, 0);
				}
				String title = widget.getLabel();
				// For example, label Clock with span 4 by 2 becomes Clock 4x2.
				if (widget.getSpanX() > 0) {
					title += " " + widget.getSpanX() + "x" + widget.getSpanY();
				}
				
				WidgetItemView item;
				// Type 5 shows a bundled preview image, put in TextureCache under its key before
				// the local reference is released.
				if (widget.getType() == 5) {
					Texture tex = TextureLoader.loadTexture("gl_clockweather_preview.png", 0);
					tex.setRecycleOnChange(true);
					tex.setKeepBitmap(false);
					TextureCache.put(tex.getKey(), tex);
					tex.release();
					item = widgetPage.addItem(tex, title, slot);
				} else {
					item = widgetPage.addDrawableItem(widget.getPreview(), title, slot);
				}
				
				widgetViews.put(widget, item);
				item.setTag(widget);
				item.setWhat(widgetIndex);
				applyGlEffects(item);
			}
			// initializing stays set while the builder continues from this page and position; with
			// two or fewer widgets, page 0 is complete here.
			if (size > 2) {
				PoolManager.submit(null, new WidgetPageBuilder(this, widgetIndex, widgetPage, size, widgets, pageStep));
			} else {
				pages.add(widgetPage);
				initializing = false;
			}
		}
	}

	@Override
	@SuppressLint("WrongCall")
	public void drawSelf() {
		if (isCanTouch()) {
			copyModelMatrix();
		}
		try {
			int pageIndex = getPageIndex();
			// While a slot animation runs, only the current page is drawn; otherwise the current
			// page and its two neighbours are drawn, so index 3 draws pages 2, 3 and 4.
			if (animating) {
				WidgetPage page = (WidgetPage) pages.get(pageIndex);
				page.onDraw();
			} else {
				for (int i = 0; i < pages.size(); i++) {
					if (i >= pageIndex - 1 && i <= pageIndex + 1) {
						WidgetPage page = (WidgetPage) pages.get(i);
						page.onDraw();
					}
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		try {
			super.onDestroy();
			
			// pages ends null here, and the other methods use it without checks, so none of them
			// should run after this.
			if (pages != null) {
				for (int i = 0; i < pages.size(); i++) {
					WidgetPage page = (WidgetPage) pages.get(i);
					page.onDestroy();
				}
				pages.clear();
				pages = null;
			}
			if (glFrame != null) {
				glFrame.release();
				glFrame = null;
			}
			if (background != null) {
				background.release();
				background = null;
			}
			if (widgets != null) {
				widgets.clear();
			}
			if (widgetViews != null) {
				widgetViews.clear();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public boolean isEventIn(float x, float y) {
		int pageIndex = getPageIndex();
		WidgetPage page = (WidgetPage) pages.get(pageIndex);
		// The current page is asked first, and the base class decides for events outside it.
		if (page != null && page.isEventIn(x, y)) {
			return true;
		}
		return super.isEventIn(x, y);
	}

	@Override
	public GLBaseView getTouchedView(float x, float y) {
		GLBaseView touchedView = null;
		int pageIndex = getPageIndex();
		WidgetPage page = (WidgetPage) pages.get(pageIndex);
		if (page != null && (touchedView = page.getTouchedView(x, y)) != null) {
			return touchedView;
		}
		return super.getTouchedView(x, y);
	}
	
	/**
	 * what picks the action: 1 opens the app widget picker, 0 cancels the workspace touch and
	 * opens the shortcut picker, and any other value adds the widget in the view's tag. Nothing
	 * happens while AppState.launcher is null.
	 */
	void onItemClicked(GLBaseView v) {
		if (v.getWhat() == 1) {
			if (AppState.launcher != null) {
				AppState.screenHost.pickAppWidget();
			}
		} else if (v.getWhat() == 0) {
			if (AppState.launcher != null) {
				Workspace.touchCancelled = true;
				AppState.screenHost.pickShortcut();
			}
		} else {
			if (AppState.launcher != null) {
				AppState.screenHost.addTransferWidget((TransferWidget) v.getTag());
			}
		}
	}

	@Override
	public void detachChild(GLBaseView v) {
		if (v == this) return;
		
		BitmapSprite animated = null;
		if (v instanceof BitmapSprite) {
			BitmapSprite sprite = (BitmapSprite) v;
			// A sprite with an animation host starts animation 258; if that animation is running,
			// a PageLoadCallback2 listener is set and onItemClicked is not called here.
			if (sprite.hasAnimationHostProvider()) {
				AnimationHost host = sprite.getAnimationHostProvider();
				host.startAnimation(258);
				animated = host.getCurrentAnimation() != null ? sprite : null;
				if (animated != null) {
					host.setListener(new PageLoadCallback2(this, host, v));
				}
			}
		}
		// without a running animation the click is handled right away
		if (animated == null) {
			onItemClicked(v);
		}
	}
	
	@Override
	public void onScroll(float progress) {
		if (scrolling) {
			// scrollOffset runs from minus half the view height at progress 0 to 0 at progress 1;
			// with height 800 and progress 0.5 it is -200.
			scrollOffset = - Camera.getViewHeight() / 2 * (1 - progress);
		}
	}
	@Override
	public void onEnter() {
	}
	@Override
	public void onExit() {
		for (Iterator pageIter = pages.iterator(); pageIter.hasNext();) {
			WidgetPage page = (WidgetPage) pageIter.next();
			for (Iterator childIter = page.mChildGLViews.iterator(); childIter.hasNext();) {
				GLBaseView child = (GLBaseView) childIter.next();
				// Releases the frame buffer of each FboViewGroup child on every page.
				if (child instanceof FboViewGroup) {
					((FboViewGroup) child).releaseFbo();
				}
			}
		}
	}
	
	@Override
	public void onBegin() {
	}
	
	@Override
	public void onSlotChanged(int slot) {
		// This makes drawSelf draw only the current page until onSlotSelected clears it. Slot 2
		// fades the current page toward 0. Any other slot shows the panel at alpha 0, hides page
		// 0, shows the other pages, loads the background once and animates the current page toward
		// 1.
		animating = true;
		if (slot == 2) {
			if (pages.size() > 0) {
				animateCurrentPage(0);
			}
		} else {
			if (pages.size() > 0) {
				for (int i = 1; i < pages.size(); i++) {
					WidgetPage page = (WidgetPage) pages.get(i);
					page.setAlpha(1);
				}
				WidgetPage page = (WidgetPage) pages.get(0);
				page.setAlpha(0);
			}
			setAlpha(0);
			setVisible(true);
			if (background == null) {
				background = TextureLoader.loadIndexedTexture("white_rect.9.png", R.drawable.white_rect);
				if (background != null) {
					background.setRecycleOnChange(true);
				}
			}
			if (pages.size() > 0) {
				animateCurrentPage(1);
			}
		}
	}
	
	@Override
	public void onEnd() {
		setAlpha(1);
	}

	@Override
	@SuppressLint("NewApi")
	public void onSlotSelected(int slot) {
		animating = false;
		// Any slot but 1 hides the panel and resets startOffset.
		if (slot != 1) {
			startOffset = 0;
			visibleFlag = false;
			setVisible(false);
			setAlpha(0);
		}
	}
	
	@Override
	public void setInteractive(boolean interactice) {
		if (pages.size() > 0) {
			for (Iterator itr = pages.iterator(); itr.hasNext();) {
				WidgetPage page = (WidgetPage) itr.next();
				// Each page is made fully opaque before animation 773 runs toward 1 when
				// interactive, or toward 0 otherwise.
				if (page.getAlpha() < 1) {
					page.setAlpha(1);
				}
				AnimationUtils.startAnimation(page, 773, new float[] {interactice ? 1f : 0f});
			}
		}
	}
	
	@Override
	public void setPositions(float... positions) {
		if (pages.size() > 0) {
			for (Iterator itr = pages.iterator(); itr.hasNext();) {
				WidgetPage page = (WidgetPage) itr.next();
				AnimationUtils.updateValues(page, positions);
			}
		}
	}
	
	@Override
	public void onPageSelected(int what) {
		if (pages.size() > 0) {
			for (Iterator itr = pages.iterator(); itr.hasNext();) {
				WidgetPage page = (WidgetPage) itr.next();
				AnimationUtils.notifyAnimation(page, what);
			}
		}
	}
	
	@Override
	public boolean isLocked() {
		WidgetPage page = (WidgetPage) pages.get(getPageIndex());
		// Reports what hasNoAnimationView says for the current page.
		return AnimationUtils.hasNoAnimationView(page);
	}
	
	@Override
	public void onPause() {
		// Runs the page task on the UI thread instead of the caller's thread.
		GlMatrixManager.runOnUiThread(new PageFlipInTask(this));
	}

	@Override
	public void onStop() {
		GlMatrixManager.runOnUiThread(new PageFlipOutTask(this));
	}
	
	@Override
	public float getChildAlpha(int index) {
		FboViewGroup child = (FboViewGroup) pages.get(getPageIndex());
		GLBaseView view = child.getChildBufferViewAt(index);
		// Falls back to 1 when the current page has no buffer view at index.
		return view != null ? view.getAlpha() : 1f;
	}
	
	private void animateCurrentPage(float value) {
		WidgetPage page = (WidgetPage) pages.get(getPageIndex());
		AnimationUtils.startAnimation(page, 772, new float[] {value});
	}
	
	/**
	 * Attaches the animation ids that animateCurrentPage (772), setInteractive (773) and
	 * detachChild (258) start later; 774 is attached with 1 as well, and 258 with 4.
	 */
	void applyGlEffects(BitmapSprite view) {
		ViewFactory.applyAnimation(view, 772, 1);
		ViewFactory.applyAnimation(view, 773, 1);
		ViewFactory.applyAnimation(view, 774, 1);
		ViewFactory.applyAnimation(view, 258, 4);
	}

}
