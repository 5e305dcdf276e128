/*
 * Full-screen modal view with a title, cancel and ok text buttons, an optional dimming scrim and a
 * content group, shown and hidden by alpha animations. The constructor centers a panel rectangle
 * of getDialogWidth by getDialogHeight, lays the view over the whole screen and calls setupDialog,
 * which sets strings, paints and sizes and then calls the onInit hook. initViews builds the
 * sprites from those values, so it has to run after construction. Button clicks go to the action
 * listener, and a click on the dialog outside the panel hides and removes it.
 */
package com.norbelor.scene3d.ui;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.engine.core.loader.TextureLoader;
import com.lannonia.Camera;
import com.lannonia.GlMatrixManager;
import com.zenveza.ResourceIds;
import com.gl.NinePatchTexture;
import com.c.a.touch.ClickListener;
import com.c.a.touch.TouchTarget;
import com.gl.engine.view.GLBaseView;
import com.c.a.f.shape.ColorMesh;
import com.c.a.f.shape.FboViewGroup;
import com.c.a.f.shape.TextLoadListener;
import com.c.a.f.shape.TextSprite;
import com.c.gfx.sprite.SpriteRenderer;
import com.norbelor.scene3d.fire.R;
import com.norbelor.scene3d.ui.text.PaintFactory;
import com.norbelor.scene3d.ui.text.TextCellFactory;
import com.norbelor.scene3d.utils.log.Logger;

public class HideAppsDialog extends FboViewGroup implements ClickListener,
		TextLoadListener {

	private NinePatchTexture background;
	private ColorMesh scrimGradient;

	private TextSprite titleLabel, cancelButton, okButton;
	protected FboViewGroup contentGroup;

	private TextPaint titlePaint, cancelPaint, okPaint;

	/**
	 * Panel area inside the side paddings, below the title band and above the button band, in
	 * whole pixels.
	 */
	protected Rect contentRect;

	protected final String className = getClass().getSimpleName();

	/* left top right bottom */
	private float left, top, right, bottom;
	private float sidePadding;
	private float innerPadding;
	/**
	 * Heights of the top title band and the bottom button band; the title and buttons are centered
	 * vertically within them.
	 */
	private float titleHeight, buttonHeight;
	private float titleY, buttonY;

	/**
	 * Last point passed to isEventIn, which onClick checks against panelRect.
	 */
	private float touchX, touchY;
	/**
	 * Panel bounds, computed once in the constructor from the dialog size.
	 */
	private RectF panelRect;

	/** widget dimension **/
	private float maxWidth;
	/**
	 * When true, onDraw draws the full-screen scrim beneath the dialog.
	 */
	private boolean shadowVisible = false;
	/**
	 * Package-private so that HideAnimListener can call it.
	 */
	DialogEventListener dismissListener;
	/**
	 * Multiplies the view alpha when the background is drawn; setupDialog sets it to 0.7.
	 */
	protected float dimAlpha = 1.0F;
	private String titleText = "", cancelText = "", okText = "";
	private DialogActionListener actionListener;

	public HideAppsDialog(FboViewGroup parent) {
		super(parent);
		setVisible(false);
		// Example: with a 1080-pixel-wide screen and the default width of 1080, left is 0 and
		// right is 1080.
		left = (Camera.screenWidth - getDialogWidth()) / 2;
		right = left + getDialogWidth();
		// Vertical centering uses Camera.getAvailableHeight(), not the full screen height that
		// layout uses.
		top = (Camera.getAvailableHeight() - getDialogHeight()) / 2;
		bottom = top + getDialogHeight();
		panelRect = new RectF(left, top, right, bottom);

		// The view covers the whole screen while the panel is the centered rectangle; onClick
		// tells the two apart.
		layout(0, 0, Camera.screenWidth, Camera.screenHeight);
		setupDialog(parent);
	}

	protected void initViews() {
		// Loads the nine-patch background again if it was never loaded or is no longer loaded.
		if (background == null || !background.isLoaded()) {
			background = TextureLoader.loadIndexedTexture(
					"white_rect.9.png", R.drawable.white_rect);
		}

		// init title
		if (titleLabel == null) {
			// The title is centered in the title band. The buttons sit in the button band at one
			// quarter and three quarters of the panel width.
			titleY = top + titleHeight / 2;
			titleLabel = TextCellFactory.createTextCell(this,
					titleText, 1, null,
					titlePaint, false, 3, Camera.screenWidth / 2.0F, titleY);

		}

		// init bottom buttons
		if (cancelButton == null) {
			buttonY = bottom - buttonHeight / 2;
			cancelButton = TextCellFactory.createTextCell(this,
					cancelText, 1, null,
					cancelPaint, true, 3,
					left + (right - left) / 4F, buttonY);
			// Adds scaled padding of 25 horizontally and 14 vertically around the button text.
			cancelButton.setPadding(Camera.scale * 25,
					Camera.scale * 14, Camera.scale * 25,
					Camera.scale * 14);
		}

		if (okButton == null) {
			buttonY = bottom - buttonHeight / 2;
			okButton = TextCellFactory.createTextCell(this,
					okText, 1, null,
					okPaint, true, 3, left
							+ 3 * (right - left) / 4F, buttonY);
			okButton.setPadding(Camera.scale * 25,
					Camera.scale * 14, Camera.scale * 25,
					Camera.scale * 14);
		}

		// init content panel
		if (contentGroup == null) {
			contentGroup = new DialogHitArea(this);
			contentGroup.setCanRecycleBmp(true);
			// The content group's host is parented to this dialog's host, and drawContent draws
			// the group after the dialog.
			contentGroup.getHost().setParent(this.getHost());
		}

		// The listeners are set on each call, even when the buttons already exist.
		cancelButton.getHost().setClickListener(this);
		okButton.getHost().setClickListener(this);
	}

	protected void onPrepare() {

	}

	@Override
	public void onDraw() {
		// The scrim is drawn before super.onDraw so it lies under the dialog, and it is forced to
		// alpha 0.6 whatever setupDialog left it at.
		if (shadowVisible &&scrimGradient != null) {
			scrimGradient.setAlpha(0.6f);
			scrimGradient.onDraw();
		}
		super.onDraw();
	}

	@Override
	public void drawSelf() {
		if (background != null) {
			// Background alpha is dimAlpha times the animated view alpha; for example, 0.7 × 0.525
			// ≈ 0.37 halfway through showing.
			SpriteRenderer.drawTexture(background, left, top, right - left,
					bottom - top, dimAlpha * getAlpha());
		}
		super.drawSelf();
		drawContent();
	}

	@SuppressLint("WrongCall")
	protected void drawContent() {
		if (contentGroup != null) {
			// The content follows the dialog's fade by copying its alpha on each draw.
			contentGroup.setAlpha(getAlpha());
			contentGroup.onDraw();
		}
	}

	private void setupDialog(FboViewGroup parent) {
		this.getHost().setClickListener(this);

		// Strings are looked up by resource name at run time.
		titleText = GlMatrixManager.activity.getString(ResourceIds.getStringId(
				GlMatrixManager.activity, "hide_applications_title"));
		cancelText = GlMatrixManager.activity.getString(ResourceIds.getStringId(
				GlMatrixManager.activity, "cancel"));
		okText = GlMatrixManager.activity.getString(ResourceIds.getStringId(
				GlMatrixManager.activity, "ok"));

		sidePadding = 30.5F * Camera.scale;
		titlePaint = PaintFactory.createPaint(16,
				 Color.WHITE, PaintFactory.defaultShadow);
		cancelPaint = PaintFactory.createPaint(16,
				Color.WHITE,  PaintFactory.defaultShadow);
		okPaint = PaintFactory.createPaint(16,
				Color.WHITE,  PaintFactory.defaultShadow);

		dimAlpha = 0.7F;

		// Example: innerPadding is applyUnitScale of 64/24, about 2.67 units before scaling.
		innerPadding = Camera.applyUnitScale(64.0f / 24.0f);
		maxWidth = Camera.applyUnitScale(384.0f);

		titleHeight = 52 * Camera.scale;
		buttonHeight = 56.7F * Camera.scale;
		titleY = top + titleHeight / 2;
		buttonY = bottom - buttonHeight / 2;

		// The float edges are truncated to ints.
		contentRect = new Rect((int) (left + sidePadding),
				(int) (top + titleHeight), (int) (right - sidePadding),
				(int) (bottom - buttonHeight));

		if (scrimGradient == null) {
			scrimGradient = new ColorMesh();
			// The scrim extends 10 pixels past each screen edge.
			scrimGradient
					.layoutColors(-10, -10, Camera.screenWidth + 20, Camera.screenHeight	+ 20,
							new int[] { -1744830464, -1744830464 });
		}
		// The scrim starts transparent; onDraw sets it to 0.6 while shadowVisible is true.
		scrimGradient.setAlpha(0F);
		// onInit runs last, so a subclass sees every size, paint and string already set.
		onInit();
	}

	protected void onInit() {

	}

	@Override
	public void onClick(TouchTarget caller) {
		// Cancel goes through detachChild and ok through onOkClicked. A click on the dialog itself
		// hides and removes it only when the point that isEventIn recorded lies outside panelRect.
		if (caller == cancelButton) {
			detachChild(cancelButton);
		} else if (caller == okButton) {
			onOkClicked(okButton);
		} else if (caller == this && !panelRect.contains(touchX, touchY)) {
			if (Logger.isEnabled()) {
				Logger.debug("click other...");
			}
			hideDialog(true);
		}

	}

	/* (non-Javadoc)
	 * @see com.c.a.f.shape.TextLoadListener#onTextLoaded(com.c.a.f.shape.TextSprite)
	 */
	@Override
	public void onTextLoaded(TextSprite text) {
		// Text loaded into the title or either button is ignored; any other sprite goes to the
		// onChildTouched hook.
		if (titleLabel == text) {
		} else if (cancelButton == text) {
		} else if (okButton == text) {
		} else {
			onChildTouched(text);
		}
	}

	protected void onChildTouched(TextSprite text) {

	}

	@Override
	public void onDestroy() {
		// Each resource is nulled after release, so the null checks in later draw and destroy
		// calls skip it.
		super.onDestroy();
		if (background != null) {
			background.release();
			background = null;
		}
		if (scrimGradient != null) {
			scrimGradient.onDestroy();
			scrimGradient = null;
		}
		if (contentGroup != null) {
			contentGroup.onDestroy();
			contentGroup = null;
		}
	}

	public void showDialog() {
		// The show callback fires at once, before the animation is even posted.
		if (dismissListener != null) {
			dismissListener.onShow(this);
		}
		// Showing lasts 550 ms and hiding 300 ms; see animateAlpha.
		animateAlpha(true, new ShowAnimListener(this));
	}

	/**
	 * remove decides whether HideAnimListener detaches the dialog from its parent when the fade
	 * ends.
	 */
	public void hideDialog(boolean remove) {
		animateAlpha(false, new HideAnimListener(this, remove));
	}

	/**
	 * Overriding this or getDialogHeight changes the centered panel that the constructor computes.
	 */
	public float getDialogWidth() {
		return Camera.screenWidth;
	}

	public float getDialogHeight() {
		return	Camera.screenHeight;
	}

	/**
	 * Without an action listener, cancel hides and removes the dialog; with one, the listener
	 * decides what happens.
	 */
	protected void detachChild(GLBaseView caller) {
		if (actionListener != null) {
			actionListener.onCancel(this);
		} else {
			hideDialog(true);
		}
	}

	/**
	 * Ok does nothing when no action listener is set.
	 */
	protected void onOkClicked(GLBaseView caller) {
		if (actionListener != null) {
			actionListener.onOk(this);
		}
	}

	public void setActionListener(DialogActionListener l) {
		actionListener = l;
	}

	public void setDismissListener(DialogEventListener listener) {
		dismissListener = listener;
	}

	public TextSprite getTitleLabel() {
		return titleLabel;
	}

	public void setShadowVisible(boolean visible) {
		shadowVisible = visible;
	}

	public boolean isContentTouched(float x, float y) {
		return contentGroup.isEventIn(x, y);
	}

	/**
	 * Records each tested point for onClick; the hit decision itself is left to the parent class.
	 */
	@Override
	public boolean isEventIn(float x, float y) {
		touchX = x;
		touchY = y;
		return super.isEventIn(x, y);
	}

	private void animateAlpha(final boolean on, Animator.AnimatorListener l) {
		// Runs from 0 to 1 in both directions; AlphaUpdateListener maps the fraction onto alpha.
		ValueAnimator anim = ValueAnimator.ofFloat(0.0F, 1.0F);
		anim.addListener(l);
		anim.addUpdateListener(new AlphaUpdateListener(this, on));

		anim.setDuration(on ? 550 : 300);
		Runnable r = new StartAnimRunnable(this, anim);
		// The animator is started on the UI thread through StartAnimRunnable, not on the caller's
		// thread, so the dialog's animation callbacks run there.
		GlMatrixManager.runOnUiThread(r);
	}

}
