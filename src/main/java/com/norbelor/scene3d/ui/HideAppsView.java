/*
 * A full-screen GL panel that shows hidden apps as a scrollable icon grid, with a title, a
 * description, a settings button and an add button. refreshLayout rebuilds the icon views from
 * hiddenItems and sizes the scroll range, and onTextLoaded lays the grid out again once every icon
 * label is measured. Each frame, drawSelf passes the scroller's movement to the icons. show and
 * hide drive one shared slide animator posted to the UI thread. The picker dialog edits the hidden
 * list through its listeners, which then call refreshLayout.
 */
package com.norbelor.scene3d.ui;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.animation.OvershootInterpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.c.a.animation.AnimationHost;
import com.lannonia.Camera;
import com.lannonia.GlMatrixManager;
import com.zenveza.ResourceIds;
import com.bravotix.ShaderManager;
import com.gl.Texture;
import com.gl.TextureCache;
import com.c.a.touch.ClickListener;
import com.c.a.touch.TouchEvent;
import com.c.a.touch.TouchHandler;
import com.c.a.touch.TouchTarget;
import com.gl.engine.view.GLBaseView;
import com.c.gfx.sprite.SpriteRenderer;
import com.c.a.f.shape.BitmapSprite;
import com.c.a.f.shape.FboViewGroup;
import com.c.a.f.shape.TextLoadListener;
import com.c.a.f.shape.TextSprite;
import com.ui.folder.anim.FolderView;
import com.norbelor.launcher.Launcher;
import com.norbelor.launcher.themes.plugin.PluginTransfer;
import com.norbelor.launcher.ui.scroll.ScrollCallback;
import com.norbelor.launcher.ui.scroll.ScrollController;
import com.norbelor.scene3d.AppInfo;
import com.norbelor.scene3d.AppState;
import com.norbelor.scene3d.Dimens;
import com.norbelor.scene3d.FavoritesDb;
import com.norbelor.scene3d.ItemInfo;
import com.norbelor.scene3d.appinfo.GridAppInfo;
import com.norbelor.scene3d.factory.ViewFactory;
import com.norbelor.scene3d.ui.text.PaintFactory;
import com.norbelor.scene3d.ui.text.TextCellFactory;
import com.norbelor.scene3d.utils.DisplayUtils;
import com.norbelor.scene3d.utils.log.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

public class HideAppsView extends FboViewGroup implements ClickListener, TouchTarget, TextLoadListener, ScrollCallback {

	//List<GridAppInfo>
	ArrayList hiddenItems;
	//页面标题
	private TextSprite titleLabel;
	//描述
	private TextSprite descLabel;
	//添加按钮
	private TextSprite addButton,settingsButton;
	/**
	 * The current picker dialog. showPicker replaces it, and the picker's hide listener sets it
	 * back to null.
	 */
	GlSelectDialog hiddenAppsPicker;

	/**
	 * Holds one view per entry in hiddenItems, in the same order. rebuildIconViews destroys and
	 * recreates all of them.
	 */
	private ArrayList iconViews;
	/**
	 * Number of icon labels measured since the last refreshLayout. onTextLoaded compares it with
	 * iconViews.size().
	 */
	private int loadedCount = 0;
	private ScrollController scroller;

	/**
	 * Scroller position from the previous frame, used to turn the absolute scroll position into a
	 * per-frame delta.
	 */
	private float lastScrollValue = 0.0f;
	

	/**
	 * Screen rectangle of the icon grid. It is used for clipping, for hit tests and as the grid
	 * bounds given to GridAppInfo.
	 */
	Rect iconArea = new Rect();
	/**
	 * Height of one grid cell: the icon size plus padding plus the label height.
	 */
	private float itemSlotHeight;
	private float verticalPadding;
	/**
	 * Scroll range reported to the scroller through getMaxScroll. It is clamped at zero when the
	 * grid fits above the footer.
	 */
	private float contentHeight;
	private float footerTop;
	/**
	 * Alpha applied to the title, the description and both buttons in onDraw. setAlpha keeps it
	 * equal to the view's own alpha.
	 */
	private float alpha6;
	private TextPaint titlePaint;
	private TextPaint descPaint;
	private int iconTextSize;
	/**
	 * Vertical translation applied to the whole panel in onDraw, set each frame by the slide
	 * animation.
	 */
	private float canvasOffset;
	private float iconSize;
	private float settingsY;
	private float padding;

	private TextPaint addPaint;

	private float sidePadding;
	private float topMargin;

	private float rowGap;
	private float topGap;
	private float titleHeight;

	private String titleText = "";
	private String descText = "";
	private String addText = "";
	private String settingsText = "";

	/**
	 * True until the first refreshLayout finishes, so that the initial layout skips resetScroll.
	 */
	private AtomicBoolean firstLayout = new AtomicBoolean(true);

	private TextPaint settingsPaint;

	private float settingsMargin;
	/**
	 * Last intercepted touch position. onClick checks it so that taps outside the grid do not
	 * launch icons.
	 */
	private int touchX;
	private int touchY;
	/**
	 * Shared by show and hide: show creates and starts it, and hide plays the same animator in
	 * reverse.
	 */
	ValueAnimator slideAnimator;

	/**
	 * Added to the animator only for the reverse run in hide, so the view hides and detaches
	 * itself when the slide-out ends.
	 */
	private Animator.AnimatorListener slideListener = new HideAppsAnimatorAdapter(HideAppsView.this);
	
	
	/**
	 * Resources must be loaded before refreshLayout, because the text cells use the strings and
	 * paints set there.
	 */
	public HideAppsView(FboViewGroup parent) {
		super(parent);

		initResources(parent);

		layout(0, 0, Camera.screenWidth, Camera.screenHeight);

		refreshLayout();
	}

	private void initResources(FboViewGroup p) {
		titleText = GlMatrixManager.activity.getString(ResourceIds.getStringId(GlMatrixManager.activity, "hide_applications_title"));
		descText = GlMatrixManager.activity.getString(ResourceIds.getStringId(GlMatrixManager.activity, "hide_applications_desc"));
		addText = GlMatrixManager.activity.getString(ResourceIds.getStringId(GlMatrixManager.activity, "global_add"));
		settingsText = GlMatrixManager.activity.getString(ResourceIds.getStringId(GlMatrixManager.activity, "global_settings"));


		// Every size is either a fraction of the screen or a multiple of Camera.scale. The footer
		// holding the add button sits at 89 percent of the screen height.
		footerTop = Camera.screenHeight * 0.89f;
		topMargin = Camera.screenHeight * 0.16f;
		topGap = topMargin - 0.00f * Camera.screenHeight;
		padding = 2 * Camera.scale;
		sidePadding = 72 * Camera.scale;
		verticalPadding = 50 * Camera.scale;
		rowGap = 23 * Camera.scale;
        titleHeight = 10 * Camera.scale;
		settingsMargin = 10 * Camera.scale;
		settingsY = 25 * Camera.scale;
		iconSize = 55 * Camera.scale;
		// Provisional slot height. onTextLoaded replaces titleHeight with the measured label
		// height and recomputes it.
		itemSlotHeight = iconSize + padding + titleHeight;

		titlePaint = PaintFactory.createPaint(16, Color.WHITE,PaintFactory.defaultShadow);
		descPaint = PaintFactory.createPaint(13, Color.WHITE, PaintFactory.defaultShadow);
		addPaint = PaintFactory.createPaint(17, Color.WHITE, PaintFactory.defaultShadow);
		settingsPaint = PaintFactory.createPaint(16, Color.WHITE,PaintFactory.defaultShadow);
		iconTextSize = 11;
		
		// The panel itself is registered as a click target, and onClick hides the view when the
		// panel is the area clicked.
		getHost().setClickListener(this);
		
		scroller = new ScrollController(GlMatrixManager.appContext,this,1,new OvershootInterpolator(0.75F));
	}

	public void setHiddenItems(ArrayList items) {
		this.hiddenItems = items;
		refreshLayout();
	}


	@Override
	public void layout(float l, float t, float r, float b) {
		super.layout(l, t, r, b);
	}
	
	/**
	 * Creates the header cells once, rebuilds every icon view from hiddenItems, creates the add
	 * button once, then updates the scroll range. Header positions depend on whether the list is
	 * empty only at the moment they are first created.
	 */
	final void refreshLayout() {
		// Reset so that onTextLoaded counts labels for the new set of icon views.
		loadedCount = 0;

		if (!firstLayout.get()) {
			resetScroll();
		}
		if(titleLabel==null){
			titleLabel = TextCellFactory.createTextCell(this, titleText, 1, null,
					titlePaint, false, 33,
					Camera.screenWidth / 2.0f, hiddenItems == null || hiddenItems.size() < 1 ? topMargin : topGap);
		}
		if(descLabel==null){
			descLabel = TextCellFactory.createTextCell(this, descText, 1, null,
					descPaint, false, 17,
					Camera.screenWidth / 2.0f, hiddenItems == null || hiddenItems.size() < 1 ? topMargin + padding : topGap + padding);
		}
		if(settingsButton==null){
			settingsButton = TextCellFactory.createTextCell(this, settingsText, 1, null, settingsPaint,
					true, 24,
					Camera.screenWidth - settingsMargin, settingsY);
			settingsButton.getHost().setClickListener(this);
		}

		rebuildIconViews();

		if(addButton==null){
			addButton = TextCellFactory.createTextCell(this, addText, 1, null, addPaint, true,
					17, Camera.screenWidth / 2.0f, footerTop);
			addButton.setPadding(25 * Camera.scale, 15 * Camera.scale, 25 * Camera.scale, 15 * Camera.scale);

			TouchHandler host = addButton.getHost();
			// The add button's touch handler is parented to the panel's handler and reports clicks
			// to this view.
			host.setParent(getHost());
			host.setClickListener(this);
		}
		updateContentHeight();

		firstLayout.set(false);
	}
	
	private void updateContentHeight() {
		if (iconViews==null||iconViews.size() <= 0) {
			return;
		}

		// Ceiling division: with 4 columns, 9 icons give (9 + 3) / 4 = 3 rows.
		int rowCount = (iconViews.size() + Dimens.defaultSpanX - 1) / Dimens.defaultSpanX;

		// Grid height plus the paddings above and below it, minus footerTop, is how far the grid
		// runs past the footer; that overflow is the scroll range.
		contentHeight = rowCount * (itemSlotHeight + rowGap) - footerTop + verticalPadding + topGap + padding + verticalPadding;
		if (contentHeight < 0) {
			contentHeight = 0;
		}
	}

	/**
	 * Repositions the existing icon views after the slot height changes, keeping their text and
	 * refreshing their textures.
	 */
	private void relayoutIcons() {
		if (iconViews==null||iconViews.size() <= 0) {
			return;
		}
		
		FolderView iconView;
		GridAppInfo glAppInfo;
		AppInfo item;
		for (int i = 0; i < iconViews.size(); i++) {
			iconView = (FolderView) iconViews.get(i);

			glAppInfo = (GridAppInfo) iconView.getTag();
			item = (AppInfo) glAppInfo.getItemInfo();

			// The index and cell size are set before getPosition()[0] and getTop() are read below.
			glAppInfo.setIndex(i);
			glAppInfo.setCellSize(itemSlotHeight);

			// Textures are shared through the cache by item id. A new texture is put in the cache
			// and then released, while an existing one is retained for this view.
			Texture texture = TextureCache.getTexture(item.getIdString());
			if (texture == null) {
				texture = new Texture(item.getIdString());
				texture.setKeepBitmap(true);
				texture.setBitmap(item.icon);
				TextureCache.put(item.getIdString(), texture);
				texture.release();
			} else {
				texture.retain();
			}
			
			// A recycled icon bitmap cannot be drawn, so this fails at once and names the item's
			// title.
			if(item.icon!=null&&item.icon.isRecycled())
				throw new IllegalArgumentException("HideAppsView.requestLayout has an error: glAppInfo.icon isRecycled,title "+item.title);
			
			iconView.setIcon(texture, iconSize, iconSize, glAppInfo.getPosition()[0], glAppInfo.getTop());

			iconView.getText();
		}

		updateContentHeight();
	}

	@SuppressLint("WrongCall")
	@Override
	public void onDraw() {
		// While hidden, nothing is drawn, children included.
		if (!isVisible()) {
			return;
		}

		float canvasTranslate = canvasOffset;
		// The matrix is pushed only for a non-zero slide offset and popped at the end under the
		// same test, so pushes and pops stay paired.
		if (canvasTranslate != 0) {
			GlMatrixManager.pushMatrix();
		}
		// Children are clipped to the grid's vertical band across the full screen width, so
		// scrolled icons do not draw over the header or footer.
		if(iconArea!=null)
			SpriteRenderer.setClipRectF(new RectF(0,iconArea.top,Camera.screenWidth,iconArea.bottom));
		if (canvasTranslate != 0) {
			GlMatrixManager.translate(0, canvasTranslate, 0);
			ShaderManager.refreshCurrent();
		}

		super.onDraw();
		if(iconArea!=null)
			SpriteRenderer.disableScissor();
		// The header and buttons draw after the scissor is turned off, so they are not clipped,
		// and they take the content alpha.
		if (titleLabel != null) {
			titleLabel.setAlpha(alpha6);
			titleLabel.onDraw();
		}

		if (descLabel != null) {
			descLabel.setAlpha(alpha6);
			descLabel.onDraw();
		}

		if (addButton != null) {
			addButton.setAlpha(alpha6);
			addButton.onDraw();
		}
		if(settingsButton!=null){
			settingsButton.setAlpha(alpha6);
			settingsButton.onDraw();
		}

		if(canvasTranslate != 0){
			GlMatrixManager.popMatrix();
			ShaderManager.refreshCurrent();
		}
	}

	@Override
	public void drawSelf() {
		super.drawSelf();
		
		
		// Each frame turns the scroller's absolute position into a delta since the last frame and
		// shifts every icon by it. For example, a scroll from 100 to 130 pixels moves the icons by
		// pixelsToGl(30).
		if (scroller != null) {
			scroller.computeScroll();

			final float currentScroll = scroller.getCurrentY();
			final float supposedDeltaY = currentScroll - lastScrollValue;
			lastScrollValue = currentScroll;
			final float supposedDeltaYGLUnit = Camera.pixelsToGl(supposedDeltaY);
			
			FolderView iconView;
			if (iconViews != null) {
				for (int i = 0; i < iconViews.size(); i++) {
					iconView = (FolderView) iconViews.get(i);
					if (iconView != null) {
						if (supposedDeltaYGLUnit != 0) {
							iconView.translateCanvasOffset(0, supposedDeltaYGLUnit);
						}
						// Icons take the panel's alpha every frame, so they follow the slide and
						// content fades.
						iconView.setAlpha(getAlpha());
						iconView.onDraw();
					}
				}
			}
		}
	}

	/**
	 * Does nothing until hiddenItems is set. Otherwise it destroys the old icon views and creates
	 * one view per hidden item.
	 */
	private void rebuildIconViews() {
		if(hiddenItems==null){
			return;
		}
		if (iconViews == null) {
			iconViews = new ArrayList();
		} else {
			for (int i = 0; i < iconViews.size(); i++) {
				((FolderView) iconViews.get(i)).onDestroy();
			}
			iconViews.clear();
		}

		// The grid spans the screen width minus the side padding, running from below the header to
		// verticalPadding above the footer.
		iconArea = new Rect((int) (sidePadding), (int) (verticalPadding + topGap + padding), (int) (Camera.screenWidth - sidePadding), (int) (footerTop - verticalPadding));
		// Grid bounds and row spacing are set on the GridAppInfo class, and they must be in place
		// before positions are read in the loop.
		GridAppInfo.setGridBounds(iconArea);
		GridAppInfo.setSpacingY(rowGap);
		
		GridAppInfo glAppInfo;
		AppInfo item;
		FolderView iconView;
		Texture texture;
		for (int i = 0; i < hiddenItems.size(); i++) {
			glAppInfo = (GridAppInfo) hiddenItems.get(i);
			glAppInfo.setIndex(i);
			glAppInfo.setCellSize(itemSlotHeight);

			item = (AppInfo) glAppInfo.getItemInfo();
			
			iconView = new HideAppsIconView(HideAppsView.this);
			iconView.setTag(glAppInfo);

			texture = TextureCache.getTexture(item.getIdString());
			if (texture == null) {
				texture = new Texture(item.getIdString());
				texture.setKeepBitmap(true);
				texture.setBitmap(item.icon);
				TextureCache.put(item.getIdString(), texture);
				texture.release();
			}else{
				texture.retain();
			}
			if(item.icon!=null&&item.icon.isRecycled())
				throw new IllegalArgumentException("HideAppsView.initIconViewList has an error: glAppInfo.icon isRecycled,title "+item.title);
			iconView.setIcon(texture, iconSize, iconSize, glAppInfo.getPosition()[0], glAppInfo.getTop());

			// Concatenating with an empty string turns a null title into the text "null".
			iconView.setText(""+item.title, glAppInfo.getBgColor(), null, 2, PaintFactory.createPaint(iconTextSize, Color.WHITE), true);
			iconView.layoutText();

			TouchHandler host = iconView.getHost();
			// Each icon's touch handler becomes a child of the panel's handler, with this view as
			// its click listener.
			getHost().addChild(host);
			host.setClickListener(this);
			
			iconViews.add(iconView);
			
			ViewFactory.applyAnimation(iconView, 258, 4);
		}

	}

	/**
	 * Counts only icon labels; title, description, add and settings are skipped. Once all icons have
	 * reported, the slot height is recomputed from the last label's height and the grid is laid
	 * out again.
	 */
	@Override
	public void onTextLoaded(TextSprite sprite) {

		if (sprite == titleLabel || sprite == descLabel || sprite == addButton || sprite == settingsButton) {
			return;
		}

		loadedCount++;

		if (loadedCount >= iconViews.size()) {
			// all icon labels are measured: use the real label height for the cell layout
			titleHeight = sprite.getHeight();
			itemSlotHeight = iconSize + padding + titleHeight;

			relayoutIcons();
		}
	}

	@Override
	public void onDestroy() {
		// The header cells, buttons, icon views and picker are destroyed. Because the fields are
		// set to null, a later refreshLayout would create the header cells again.
		super.onDestroy();

		if (titleLabel != null) {
			titleLabel.onDestroy();
			titleLabel = null;
		}

		if (descLabel != null) {
			descLabel.onDestroy();
			descLabel = null;
		}

		if (addButton != null) {
			addButton.onDestroy();
			addButton = null;
		}
		if(settingsButton!=null){
			settingsButton.onDestroy();
			settingsButton = null;
		}
		if (iconViews != null) {
			for (int i = 0; i < iconViews.size(); i++) {
				((FolderView) iconViews.get(i)).onDestroy();
			}
			iconViews.clear();
		}

		if (hiddenAppsPicker != null) {
			hiddenAppsPicker.onDestroy();
			hiddenAppsPicker = null;
		}
	}

	/**
	 * Any running slide is cancelled first, and a view that is already visible then returns.
	 * Otherwise the workspace is hidden and a new 300 ms slide is posted to the UI thread, moving
	 * the offset from minus 40 scaled pixels, in GL units, to zero.
	 */
	public void show() {
		if(slideAnimator!=null&&slideAnimator.isStarted())
			slideAnimator.cancel();
		
		if(isVisible()){
			return;
		}
		
		setVisible(true);
		AppState.sceneRenderer.getSceneLayout().getContentView().hideWorkspace();
		slideAnimator = ValueAnimator.ofFloat(-Camera.pixelsToGl(40*Camera.scale),0);
		slideAnimator.addUpdateListener(new HideAppsShowUpdateListener(HideAppsView.this));
		slideAnimator.setDuration(300L);
		slideAnimator.removeListener(slideListener);
		GlMatrixManager.runOnUiThread(new ShowViewRunnable(HideAppsView.this));
	}
	
	/**
	 * Reverses the animator that show created, so the offset and alpha run back; the listener
	 * added here detaches the view when the run ends. show must have run first, because
	 * slideAnimator is created only there.
	 */
	public void hide(){
		if(slideAnimator!=null&&slideAnimator.isStarted()){
			slideAnimator.cancel();
		}
		
		if(!isVisible()){
			return;
		}
		AppState.sceneRenderer.getSceneLayout().getContentView().showWorkspace();
		slideAnimator.addListener(slideListener);
		GlMatrixManager.runOnUiThread(new HideViewRunnable(HideAppsView.this));
	}
	
	void setCanvasOffset(float canvasOffset){
		this.canvasOffset =canvasOffset;

	}


	/**
	 * While visible, the panel claims every touch, and handleTouchEvent then limits scrolling to
	 * the grid.
	 */
	@Override
	public boolean isEventIn(float x, float y) {
		return isVisible();
	}

	@Override
	public boolean handleTouchEvent(TouchEvent event) {
		int action = event.getActionMasked();
		
		// Down and move events outside the grid are refused, so drags on the header or footer do
		// not scroll. Every other action reaches the scroller.
		if(action==MotionEvent.ACTION_DOWN||action==MotionEvent.ACTION_MOVE){
			if(!iconArea.contains((int)event.getPositionX(), (int)event.getPositionY())){
				return false;
			}
		}
		return scroller.onTouchEvent(event);
		
	}
	
	@Override
	public boolean handleInterceptTouchEvent(TouchEvent event) {
		// The position is stored for onClick, which receives only the clicked target.
		this.touchX=(int)event.getPositionX();
		this.touchY=(int)event.getPositionY();
		return scroller.onInterceptTouchEvent(event);
	}

	@Override
	public void onClick(TouchTarget area) {
		if (Logger.isEnabled()) {
			Logger.debug("area=" + area);
		}

		// Targets are compared by identity. Clicking the panel itself hides it, the add button
		// opens the picker, and an icon launches only if the intercepted touch was inside the
		// grid.
		if (area == HideAppsView.this) {
			hide();
		} else if (area == addButton) {
			showPicker();
		} else if (area instanceof FolderView) {
			if(iconArea.contains(touchX,touchY)){
				Object tag = ((GLBaseView)area).getTag();
				if(tag instanceof GridAppInfo){
					ItemInfo item = ((GridAppInfo)tag).getItemInfo();
					if(item instanceof AppInfo){
						launchIconWithAnimation((BitmapSprite) area, (AppInfo) item);
					}
				}
			}
		} else if(area==settingsButton){
			//这里作为插件跳转到宿主activity的方法
			PluginTransfer.START_HIDEAPPS_SETTING_ACTIVITY((Launcher)(Object)GlMatrixManager.activity);
		}
	}

	/**
	 * Starts the app's intent through the host's safe-start helper.
	 */
	void detachChild(AppInfo item) {
		PluginTransfer.ActionUtils_startActivitySafely(GlMatrixManager.activity, item.intent);
	}

	/**
	 * Plays the icon's launch animation and starts the app when the animation reports back. With
	 * no animation host, or no running animation, the app starts at once.
	 */
	private void launchIconWithAnimation(BitmapSprite child, AppInfo item) {
		AnimationHost ah = null;
		if (child.hasAnimationHostProvider()) {
			ah = child.getAnimationHostProvider();
			ah.startAnimation(258);
			if (ah.getCurrentAnimation() != null) {
				ah.setListener(new IconLaunchCallback(HideAppsView.this, ah, item));
				return;
			}
		}
		detachChild(item);
	}


	/**
	 * show add menu
	 */
	private void showPicker() {
		// While a picker is visible, another tap does nothing. Otherwise any old picker is
		// detached and destroyed before a new one built over hiddenItems is shown.
		if (hiddenAppsPicker != null && hiddenAppsPicker.isVisible()) {
			// ignore
		} else {
			if(hiddenAppsPicker!=null){
				if(hiddenAppsPicker.getParent()!=null){
					hiddenAppsPicker.getParent().removeChild(hiddenAppsPicker);
				}
				hiddenAppsPicker.onDestroy();
				hiddenAppsPicker = null;
			}
			hiddenAppsPicker = new GlSelectDialog(AppState.sceneRenderer.getSceneLayout(), hiddenItems);
			hiddenAppsPicker.setActionListener(new PickerResultListener(this));

			hiddenAppsPicker.setDismissListener(new PickerStateListener(HideAppsView.this));

			hiddenAppsPicker.showDialog();
		}
	}

	/**
	 * Runs a 300 ms content-alpha fade, in or out, started on the UI thread.
	 */
	void fadeContent(boolean in) {
		final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
		valueAnimator.addUpdateListener(new AlphaUpdateListener2(HideAppsView.this, in));
		valueAnimator.setDuration(300L);

		GlMatrixManager.runOnUiThread(new AnimationStartRunnable(HideAppsView.this, valueAnimator));
	}

	@Override
	public float getMaxScroll() {
		return contentHeight;
	}

	@Override
	public void onScrollBegin() {

	}

	@Override
	public void onScrollUpdate() {
		// Child dispatch is blocked while the scroll position updates.
		getHost().propagateDispatchBlocked(true);
	}

	@Override
	public void onScrollFinish() {

	}
	
	/**
	 * Both alpha setters keep alpha6 equal to the view's own alpha.
	 */
	void setContentAlpha(float alpha) {
		this.alpha6 = alpha;
		setAlpha(alpha);
	}
	
	@Override
	public void setAlpha(float alpha) {
		super.setAlpha(alpha);
		this.alpha6 =alpha;
	}

	/**
	 * Puts the items back on the workspace after its last index and returns the workspace's
	 * result.
	 */
	final boolean tryHideItems(ArrayList items){
		Workspace workSpace = AppState.sceneRenderer.getSceneLayout().getContentView();
		return workSpace.addItems(items, workSpace.getLastIndex());
	}
	
	/**
	 * Removes the items from the launcher and always returns true. The hidden list itself is
	 * changed by the caller.
	 */
	public boolean addItemsToHidden(ArrayList items){
		AppState.launcher.removeItems(items, false);
		return true;
	}

	/**
	 * Removes every hidden entry whose extraData matches any of the given items, deletes it from
	 * the favorites database and notifies the host. Returns whether anything was removed.
	 */
	final boolean removeItemsFromHidden(ArrayList hiddenItems2) {
		boolean dataChanged = false;
		if (hiddenItems != null) {
			ItemInfo itemInfo = null;
			ItemInfo hideItem = null;
			for (Iterator iterator = hiddenItems.iterator(); iterator
					.hasNext();) {
				itemInfo = ((GridAppInfo) iterator.next()).getItemInfo();
				for (int i = 0; i < hiddenItems2.size(); i++) {
					hideItem = (ItemInfo) hiddenItems2.get(i);
					// An entry is removed from the list before its id is parsed from extraData. A
					// failed parse or database call is printed, and the entry still stays removed
					// with dataChanged set to true.
					if (DisplayUtils.equalsNullSafe(hideItem.extraData,
							itemInfo.extraData)) {
						try {
							iterator.remove();
							dataChanged = true;
							long id = Long.valueOf(String
									.valueOf(hideItem.extraData));

							FavoritesDb.removeHiddenApp(
									GlMatrixManager.activity, id, false,
									false);
							PluginTransfer
							.removeHiddenItemInfoToHola(
									(Launcher) (Object) GlMatrixManager.activity,
									id,
									((AppInfo) itemInfo).intent);
							dataChanged = true;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		return dataChanged;
	}

	/**
	 * Closes a visible picker, always hides the panel and returns true.
	 */
	public boolean dismissOrHide() {
		if(hiddenAppsPicker!=null&&hiddenAppsPicker.isVisible()){
			hiddenAppsPicker.hideDialog(true);
		}
		hide();
		return true;
	}

	/**
	 * A back press closes the picker first, then the panel. It returns false only when the panel
	 * is already hidden.
	 */
	public boolean onBackPressed() {
		if (!isVisible()) {
			return false;
		} else if (hiddenAppsPicker != null && hiddenAppsPicker.isVisible())
			hiddenAppsPicker.hideDialog(true);
		else {
			hide();
		}
		return true;
	}

	/**
	 * Returns the scroller and the panel's vertical translation to the top, keeping the horizontal
	 * translation.
	 */
	public void resetScroll() {
		scroller.reset();
		// This must reset together with the scroller. Otherwise, after a scroll to 200, the next
		// frame would see a delta of -200 and shift every icon.
		lastScrollValue = 0.0f;
		translateCanvasTo(getTranslateCanvasX(), 0f);
		
		if(Logger.isEnabled()){
			Logger.debug(scroller+",getTranslateCanvasX="+getTranslateCanvasX());
		}
	}
}
