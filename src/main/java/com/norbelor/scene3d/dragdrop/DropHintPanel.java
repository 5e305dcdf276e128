/*
 * A drop strip across the top of the screen that appears while an item is dragged and shows one or
 * two labels chosen from the dragged item's type. onDragStart fills the labels, slides the panel
 * in and limits the host's touch area to the strip. onDragEnd slides the panel out and passes null
 * in place of that area. Enter and over events tint the label on the finger's half of the screen,
 * and drop, accept and end events go only to the most recently added PanelCallback. A dropped
 * sprite goes to detachChild, and onDraw polls the animation it starts on every frame until it
 * stops.
 */
package com.norbelor.scene3d.dragdrop;

import android.annotation.SuppressLint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.view.WindowManager;

import com.nineoldandroids.animation.ValueAnimator;
import com.c.a.animation.GLAnimation;
import com.lannonia.Camera;
import com.lannonia.GlMatrixManager;
import com.zenveza.ResourceIds;
import com.bravotix.ShaderManager;
import com.gl.engine.view.GLBaseView;
import com.c.a.f.shape.BitmapSprite;
import com.c.a.f.shape.FboViewGroup;
import com.c.a.f.shape.TextSprite;
import com.norbelor.scene3d.AppInfo;
import com.norbelor.scene3d.AppState;
import com.norbelor.scene3d.FolderInfo;
import com.norbelor.scene3d.ItemInfo;
import com.norbelor.scene3d.appinfo.GlAppInfo;
import com.norbelor.scene3d.factory.ViewFactory;
import com.norbelor.scene3d.ui.SceneView;
import com.norbelor.scene3d.ui.Workspace;
import com.norbelor.scene3d.ui.text.PaintFactory;

import java.util.ArrayList;

@SuppressLint("WrongCall")
public class DropHintPanel extends FboViewGroup implements DragListener, DropTarget, DropZone {

	
	private TextSprite deleteLabel;
	private TextSprite hideLabel;
	private TextPaint textPaint;
	
	/**
	 * Touch dispatcher of the SceneView parent, and null when the panel is built without a parent;
	 * onDragStart and onDragEnd dereference it, so they need a SceneView parent.
	 */
	private PanelBounds host;
	/**
	 * animHost is started by detachChild on animTarget; onDraw drops both references once the
	 * animation stops.
	 */
	private GLAnimation animHost;
	private BitmapSprite animTarget;
	// params of topScreen
	private RectF bounds = new RectF();
	private String title = "";
	/**
	 * Set by detachChild or setArmed; while true, onDrop hands the current drag view to
	 * detachChild.
	 */
	private boolean armed = false;
	/**
	 * Used as a stack: peekLastCallback reads only the newest entry, so only the last added
	 * callback receives events.
	 */
	private ArrayList callbacks = new ArrayList();
	private float panelHeight = 64 * Camera.scale;
	private float offsetY = Camera.pixelsToGl(20 * Camera.scale);
	private float tipOffset[] = {
		Camera.screenWidth / 2f,0f
	};

	/**
	 * Non-null only while the slide-in runs; PanelAnimationListener clears it on end or cancel,
	 * and showPanel does nothing while it is set.
	 */
	ValueAnimator slideAnimator;

	public DropHintPanel(FboViewGroup parent) {
		super(parent);
		// The cast requires the parent to be a SceneView.
		host = parent != null ? ((SceneView)parent).getTouchDispatcher() : null;
		textPaint = 
				PaintFactory.createPaint(17f, 0xffffffff,
						PaintFactory.defaultShadow);
		deleteLabel = new TextSprite(this);
		deleteLabel.setPaint(textPaint);
		deleteLabel.setAutoSize(true);
		deleteLabel.setCanTouch(false);
		deleteLabel.setPadding(0,0,0,20*Camera.scale);
		
		hideLabel = new TextSprite(this);
		hideLabel.setPaint(textPaint);
		hideLabel.setAutoSize(true);
		hideLabel.setCanTouch(false);
		hideLabel.setPadding(0,0,0,20*Camera.scale);
		// Starts hidden; the slide-in animator makes it visible when it starts.
		setVisible(false);
	}

	public static DropHintPanel create(FboViewGroup parent) {
		return new DropHintPanel(parent);
	}

	public DropHintPanel() {
		this(null);
	}

	public void addCallback(PanelCallback pcb) {
		callbacks.add(pcb);
	}

	public PanelCallback removeLastCallback() {
		return callbacks.size() > 0 ? (PanelCallback) callbacks.remove(callbacks
				.size() - 1)
				: null;
	}

	private PanelCallback peekLastCallback() {
		return callbacks.size() > 0 ? 
				(PanelCallback) callbacks.get(callbacks.size() - 1) :null;
	}

	@Override
	public void setVisible(boolean v) {
		super.setVisible(v);
		if (armed && !v) {
		}
	}

	@Override
	@SuppressLint("WrongCall")
	public void drawSelf() {
		ShaderManager.refreshCurrent();
		super.drawSelf();
	}

	@Override
	public void onDraw() {
		super.onDraw();
		// While the animation runs, onRelease is called on every frame. Once it stops, the view is
		// released only if the target sprite was destroyed, and both references are cleared so
		// this branch runs once.
		if (animHost != null && animHost.isRunning()) {
			animHost.onRelease();
		} else if (animHost != null && !animHost.isRunning()) {
			if (animTarget != null && animTarget.isDestroied()) {
				animHost.releaseView();
			}
			animTarget = null;
			animHost = null;
		}
	}

	@Override
	public void onDragStart(DragSource source, Object dragInfo, int dragAction) {
		// Takes an ItemInfo directly or the one held by a GlAppInfo; anything else leaves it null,
		// and updateLabels then shows only the centred delete label.
		ItemInfo itemInfo = null;
		if (dragInfo instanceof ItemInfo) {
			itemInfo = (ItemInfo) dragInfo;
		} else if(dragInfo instanceof GlAppInfo) {
			GlAppInfo gai = (GlAppInfo) dragInfo;
			itemInfo = gai.getItemInfo();
		}
		
		updateLabels(itemInfo);
		showPanel();
		// Touch bounds cover the full width and panelHeight, e.g. a height of 128 when
		// Camera.scale is 2.
		this.bounds.set(0, 0, Camera.screenWidth, this.panelHeight);
		host.setTouchBounds(this.bounds);
	}

	@Override
	public void onDragEnd(boolean success) {
		this.hidePanel();
		host.setTouchBounds((RectF) null);
		PanelCallback cb = peekLastCallback();
		if (cb != null) {
			cb.onPanelDragEnd(this);
		}
	}

	@Override
	public void onDrop(DragEvent welcomeDrawerTransferInfo) {
		PanelCallback cb = peekLastCallback();
		// When armed, the drag view goes to detachChild, which animates it only if it is a
		// BitmapSprite.
		if (armed) {
			this.detachChild(AppState.sceneRenderer.getSceneLayout().getTouchDispatcher().getDragView());
		}
		if (cb != null) {
			// The flag is true when the drop lands left of centre, e.g. x = 300 on a 1080-wide
			// screen.
			cb.onPanelDragOver(this, welcomeDrawerTransferInfo, welcomeDrawerTransferInfo.x < Camera.screenWidth / 2f);
		}
	}
	
	/**
	 * A non-system type 0 item shows two labels, deleteLabel with the "global_hide" string at a
	 * quarter of the width and hideLabel with "global_uninstall" at three quarters (270 and 810 on
	 * a 1080-wide screen). Every other handled case shows only deleteLabel, centred, and types
	 * that are not listed leave both labels unchanged.
	 */
	private void updateLabels( ItemInfo info) {
		if(info == null){
			hideLabel.setVisible(false);
			deleteLabel.setTextAndLoad(
					GlMatrixManager.activity.getString(
							ResourceIds.getStringId(GlMatrixManager.activity, "global_delete")));
			deleteLabel.setAnchorPosition(33, Camera.screenWidth / 2f,0);
			return;
		}
		
		switch(info.itemType){
		case 0:
			// Type 0 is cast to AppInfo, so items of that type must be AppInfo instances.
			if (((AppInfo) info).system){
				hideLabel.setVisible(false);
				deleteLabel.setTextAndLoad(
					GlMatrixManager.activity.getString(
						ResourceIds.getStringId(GlMatrixManager.activity, "global_hide")));
				deleteLabel.setAnchorPosition(33, Camera.screenWidth / 2f,0);
				break;
			}
			
			hideLabel.setVisible(true);
			hideLabel.setTextAndLoad(
				GlMatrixManager.activity.getString(
					ResourceIds.getStringId(GlMatrixManager.activity, "global_uninstall")));
			hideLabel.setAnchorPosition(33, Camera.screenWidth * 0.75f,0);

			deleteLabel.setTextAndLoad(
				GlMatrixManager.activity.getString(
					ResourceIds.getStringId(GlMatrixManager.activity, "global_hide")));
			deleteLabel.setAnchorPosition(33, Camera.screenWidth * 0.25f,0);
			break;
			
		case 1:
		case 4:
		case 5:
			hideLabel.setVisible(false);
			deleteLabel.setTextAndLoad(
				GlMatrixManager.activity.getString(
					ResourceIds.getStringId(GlMatrixManager.activity, "global_delete")));
			deleteLabel.setAnchorPosition(33, Camera.screenWidth / 2f,0);
			break;
			
		case 2:
			hideLabel.setVisible(false);
			// A folder shows the plain delete string only when it is empty, otherwise the
			// "deletezone_userfolder_release" string.
			if(((FolderInfo)info).getContents().size() == 0){		
				deleteLabel.setTextAndLoad(
					GlMatrixManager.activity.getString(
						ResourceIds.getStringId(GlMatrixManager.activity, "global_delete")));
			}else{
				deleteLabel.setTextAndLoad(
						GlMatrixManager.activity.getString(
							ResourceIds.getStringId(GlMatrixManager.activity, "deletezone_userfolder_release")));
			}
			deleteLabel.setAnchorPosition(33, Camera.screenWidth / 2f,0);
			break;
		}
	}

	/**
	 * Ignores null, destroyed and non-BitmapSprite views. It uses animation 263 from the sprite's
	 * own provider when there is one, otherwise it gets one from ViewFactory, then starts it and
	 * marks the panel armed for onDraw to track.
	 */
	public void detachChild(GLBaseView view) {
		if (view == null || view.isDestroied()) {
			return;
		}
		if (view instanceof BitmapSprite) {
			this.animTarget = (BitmapSprite) view;
			armed = true;
			if(animTarget.hasAnimationHostProvider() &&
					(animHost = animTarget.getAnimationHostProvider().getAnimation(263)) != null){
				// every thing ok 
			}else{
				animHost = ViewFactory.applyAnimation(animTarget,
						263, 2);
			}
			animHost.start();
		}
	}

	@Override
	public void onDragEnter(DragEvent e) {
		// With two labels, the label on the finger's half gets the highlight colour and the other
		// goes white, e.g. x = 300 on a 1080-wide screen highlights deleteLabel. With one label,
		// that label is highlighted.
		if(hideLabel.isVisible()){
			if (e.x < Camera.screenWidth / 2f) {
				deleteLabel.setColorARGB(0xffbb6160);
				hideLabel.setColorARGB(0xffffffff);
			} else {
				deleteLabel.setColorARGB(0xffffffff);
				hideLabel.setColorARGB(0xffbb6160);
			}
		}else{
			deleteLabel.setColorARGB(0xffbb6160);
		}
		// The drag view gets the same tint, and onDragExit clears it.
		AppState.sceneRenderer.getSceneLayout().getTouchDispatcher().getDragView().setColorARGB(0xffbb6160);
		PanelCallback cb = peekLastCallback();
		if (cb != null) {
			cb.onPanelDragEnter(this, e);
		}
	}

	@Override
	public void onDragOver(DragEvent e) {
		// Repeats the onDragEnter tinting so the highlight follows the finger across the centre
		// line.
		if(hideLabel.isVisible()){
			if (e.x < Camera.screenWidth / 2f) {
				deleteLabel.setColorARGB(0xffbb6160);
				hideLabel.setColorARGB(0xffffffff);
			} else {
				deleteLabel.setColorARGB(0xffffffff);
				hideLabel.setColorARGB(0xffbb6160);
			}
		}else{
			deleteLabel.setColorARGB(0xffbb6160);
		}
	}
	
	@Override
	public void onDragExit(DragEvent e,DropTarget target) {
		setColorARGB(0xffffffff);
		GLBaseView v = AppState.sceneRenderer.getSceneLayout().getTouchDispatcher().getDragView();
		if (v != null) {
			// An ARGB value of 0 clears the tint (see GLBaseView.setColorARGB).
			v.setColorARGB(0);
		}
	}

	@Override
	public boolean acceptDrop(DragEvent e) {
		PanelCallback cb = peekLastCallback();
		// With no callback registered, the drop is refused.
		return cb != null ? cb.onPanelDrop(this, e) : false;
	}

	@Override
	public void getHitRect(RectF bounds) {
		// Edit mode adds 25 * scale to the hit height, e.g. 128 + 50 = 178 when Camera.scale is 2.
		float offset = Workspace.editMode ? 25 * Camera.scale : 0;
		bounds.set(0f, 0f, Camera.screenWidth, offset + this.panelHeight);
	}


	private void refreshTitle() {
	}

	public void setTitle(String title) {
		// Null, blank and unchanged titles are ignored.
		if (title != null && !"".equals(title.trim())) {
			if (title.equals(this.title)) {
				return;
			}
			this.title = title;
			this.refreshTitle();
		}
	}

	public void showPanel() {
		// Returns early when the panel is already shown or a slide-in is running, so repeated drag
		// starts do not stack animators.
		if (isVisible() || slideAnimator != null) {
			return;
		}
		float finalTranslateY;
		GlMatrixManager.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); // hide status bar 
		// The slide distance is offsetY plus the label height, plus a small extra in edit mode;
		// hidePanel computes the same value, so both animations use the same offset.
		finalTranslateY = offsetY + deleteLabel.getHeightUnit();
		if(Workspace.editMode){
			finalTranslateY += Camera.pixelsToGl(Camera.applyUnitScale(5));
		}
		// Runs from 0 to 1 over 300 ms: PanelTranslateListener turns each value into a canvas
		// offset, and PanelAnimationListener shows the panel at the start and clears slideAnimator
		// at the end.
		slideAnimator = ValueAnimator.ofFloat(0f, 1f);
        slideAnimator.setDuration(300l);
        slideAnimator.addUpdateListener(new PanelTranslateListener(this, finalTranslateY));
        slideAnimator.addListener(new PanelAnimationListener(this));
        slideAnimator.start();
	}

	public void hidePanel() {
		// Only a visible panel is slid out.
		if (!isVisible()) {
			return;
		}
		float finalTranslateY;
		GlMatrixManager.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); // show status bar 
		finalTranslateY = offsetY + deleteLabel.getHeightUnit();
		
		if(Workspace.editMode){
			finalTranslateY += Camera.pixelsToGl(Camera.applyUnitScale(5));
		}
		
        // Runs from 1 back to 0 so the canvas returns to offset 0, and PanelVisibilityListener
        // hides the panel when the animator ends or is cancelled.
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
        animator.setDuration(300l);
        animator.addUpdateListener(new PanelTranslateUpdater(this, finalTranslateY));
        animator.addListener(new PanelVisibilityListener(this));
        animator.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// After this, callbacks is null, so no callback or drag method may be called on the
		// destroyed panel.
		host = null;
		if (callbacks != null) {
			callbacks.clear();
			callbacks = null;
		}
		deleteLabel = null;
		hideLabel = null;
	}
	
	public void setArmed(boolean armed){
		this.armed = armed;
	}

}
