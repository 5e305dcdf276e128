/*
 * Draws a folder shortcut as a GL view group: an icon sprite, a label sprite below it, optional
 * left and right panel sprites, and an optional badge at the icon's top-right corner. setIcon and
 * setText fix the icon box (left, top, centerX, rightEdge, topEdge), and placeAt, layoutText and
 * the badge placement reuse it. onStateChanged and collapseFromScale move state between 0, 1 and 2
 * and drive iconScale through TimedAnimator tweens; their listeners write iconScale and reset
 * state and animator when they finish. While state is non-zero, drawSelf draws the scaled folder
 * icon either before or after the children, depending on drawFromParent, and attach, onDraw and
 * reset track a pending host animation identified by animId.
 */
package com.ui.folder.anim;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.c.a.animation.GLAnimation;
import com.evtadex.engine.animation.animator.TimedAnimator;
import com.gl.Texture;
import com.gl.TextureCache;
import com.zenveza.ResourceIds;
import com.nio.TextPaintFactory;
import com.nio.TextShadow;
import com.lannonia.Camera;
import com.lannonia.GlMatrixManager;
import com.bravotix.ShaderManager;
import com.gl.engine.view.GLBaseView;
import com.c.a.f.shape.BitmapSprite;
import com.c.a.f.shape.DynamicTextSprite;
import com.c.a.f.shape.FboViewGroup;
import com.c.a.f.shape.TextLoadListener;
import com.c.a.f.shape.TextSprite;
import com.c.gfx.sprite.SpriteRenderer;

@SuppressLint("WrongCall")
public class FolderView extends FboViewGroup implements OnStateChangeListener,
		ItemHolder, AttachTarget, TextLoadListener {

	/**
	 * Child sprite; when drawFromParent is set, drawIcon draws it in place of the folder texture.
	 */
	protected BitmapSprite leftPanel;
	protected BitmapSprite rightPanel;
	protected TextSprite textView;
	protected BitmapSprite iconView;
	protected float iconWidth;
	protected float iconHeight;
	/**
	 * 1 after an expand and 2 while collapsing; FolderAnimEndListener returns 2 to 0, and drawSelf
	 * draws the folder icon only when this is non-zero.
	 */
	protected byte state;
	/**
	 * Icon box in layout units: left is centerX minus half of iconWidth, rightEdge is left plus
	 * iconWidth, and topEdge equals top.
	 */
	protected float left;
	protected float top;
	protected float rightEdge;
	protected float topEdge;
	protected float centerX;
	/**
	 * Texture shared through TextureCache; initFolderIcon retains it and onDestroy releases it
	 * once.
	 */
	protected Texture folderTexture;
	/**
	 * Factor drawIcon applies about the icon centre; the update listeners write it, and
	 * onStateChanged reads it to choose the next tween.
	 */
	protected float iconScale = 1f;
	private String text;
	private BitmapSprite folderIcon;
	/**
	 * Current scale tween, package-visible so that the listeners can clear it; drawSelf calls
	 * getValue on it every frame.
	 */
	TimedAnimator animator;
	private boolean dirty = false;

	protected int textWidth;
	/**
	 * Set by refreshText so that layoutText recomputes the bounds even when vertices already
	 * exist.
	 */
	private boolean needsLayout = false;
	private float textOffset;
	/**
	 * Badge offsets that updateNotificationPosition subtracts from the view's pixel left and top.
	 */
	private float notifyOffsetX;
	private float notifyOffsetY;
	/**
	 * Static, so every construction overwrites these for all instances.
	 */
	private static float badgeWidth;
	private static float badgeHeight;
	private static float badgeOffsetX;
	private static float badgeOffsetY;
	/**
	 * Built by the first bind and then shared by all instances.
	 */
	private static TextPaint notificationPaint;
	private DynamicTextSprite notification;
	/**
	 * Label width cap as a multiple of iconWidth; it only takes effect when setText first creates
	 * the label.
	 */
	private float textWidthRatio = 1.4f;

	/**
	 * Static; set by the first layoutText that finds it still zero, and kept for all instances
	 * after that.
	 */
	protected static float originalWidth;
	protected static float originalHeight;

	/**
	 * Target of the first leg of both expand and collapse tweens; setFoldedScale changes it for
	 * every instance.
	 */
	protected static float foldedScale = 1.15f;
	protected static float expandedScale = 1.0f;

	public static boolean drawFromParent = false;
	/**
	 * With 2, drawIcon draws folderTexture directly; any other value draws folderIcon instead.
	 */
	public static int drawMode = 2;

	/**
	 * Time of the last attach; onDraw abandons the wait once animTimeout milliseconds, two hours,
	 * have passed.
	 */
	private long animStartTime;
	private final int animTimeout = 7200000;
	/**
	 * True from attach until the wait is abandoned, the host has no animation to start, or reset
	 * runs; isReady returns it.
	 */
	private boolean hasPendingAnim;
	private int animId;
	private AttachListener animCallback;

	private Object notificationHolder;
	private Texture cachedTexture;

	public FolderView(FboViewGroup parent) {
		super(parent);
		initSizes();
	}

	/**
	 * Copies the icon-box geometry and sprite state into target, which must already have an
	 * iconView and textView to receive it. A badge is cloned and added as a child of target.
	 */
	public void copyTo(FolderView target) {
		super.copy(target);
		target.centerX = centerX;
		target.iconHeight = iconHeight;
		target.iconWidth = iconWidth;
		target.left = left;
		target.top = top;
		target.textOffset = textOffset;
		target.rightEdge = rightEdge;
		target.topEdge = topEdge;
		target.notifyOffsetX = notifyOffsetX;
		target.notifyOffsetY = notifyOffsetY;
		if (this.iconView != null && target.iconView != null) {
			this.iconView.copy(target.iconView);
		}

		if (this.textView != null && target.textView != null) {
			this.textView.copyTo(target.textView);
		}

		if (this.notification != null) {
			target.notification = this.notification.clone();
			target.addChild(target.notification);
		}
	}

	/**
	 * Builds a copy with fresh icon and text sprites and cloned panels, turns off bitmap recycling
	 * on the copy and its two sprites, and then copies the geometry through copyTo.
	 */
	@Override
	public FolderView clone() {
		FolderView copy = new FolderView();
		copy.notificationHolder = notificationHolder;
		copy.iconView = copy.newIconView();
		copy.textView = copy.newTextView();
		if (leftPanel != null) {
			copy.leftPanel = leftPanel.clone();
		}
		if (rightPanel != null) {
			copy.rightPanel = rightPanel.clone();
		}
		// The panels are attached in their order here, so the copy keeps the same draw order;
		// drawSelf walks the children by index.
		if (this.mChildGLViews.indexOf(leftPanel) < this.mChildGLViews
				.indexOf(rightPanel)) {
			if (leftPanel != null) {
				copy.leftPanel.attachToViewGroup(copy, true);
			}
			if (rightPanel != null) {
				copy.rightPanel.attachToViewGroup(copy, true);
			}
		} else {
			if (rightPanel != null) {
				copy.rightPanel.attachToViewGroup(copy, true);
			}
			if (leftPanel != null) {
				copy.leftPanel.attachToViewGroup(copy, true);
			}
		}
		copy.setCanRecycleBmp(false);
		copy.textView.setCanRecycleBmp(false);
		copy.iconView.setCanRecycleBmp(false);
		this.copyTo(copy);
		return copy;
	}

	public FolderView() {
		this(null);
	}

	/**
	 * Writes static fields, so each new instance resets the shared badge sizes from the current
	 * Camera.unitScale.
	 */
	private void initSizes() {
		badgeWidth = Camera.unitScale * 5.0f;
		badgeHeight = Camera.unitScale * 5.0f;
		badgeOffsetX = Camera.unitScale * 3.0f;
		badgeOffsetY = Camera.unitScale * 3.0f;
	}

	public BitmapSprite getLeftPanel() {
		return leftPanel;
	}

	public BitmapSprite getRightPanel() {
		return rightPanel;
	}

	/**
	 * null removes the current panel, a different sprite replaces the old one after removing it,
	 * and passing the current sprite changes nothing; reverse only reaches removeChild.
	 */
	public void setLeftPanel(BitmapSprite sprite, boolean reverse) {
		if (sprite == null) {
			removeChild(leftPanel, reverse);
			leftPanel = null;
		} else if (this.leftPanel != sprite) {
			if (this.leftPanel != null) {
				removeChild(leftPanel, reverse);
			}
			this.leftPanel = sprite;
			addChild(leftPanel);
		}
	}

	/**
	 * Same replacement rule as setLeftPanel.
	 */
	public void setRightPanel(BitmapSprite sprite, boolean reverse) {
		if (sprite == null) {
			removeChild(rightPanel, reverse);
			rightPanel = null;
		} else if (rightPanel != sprite) {

			if (rightPanel != null) {
				removeChild(rightPanel, reverse);
			}
			rightPanel = sprite;
			addChild(rightPanel);
		}
	}

	/**
	 * Scales about the icon centre by iconScale and draws one of three sources. It draws the left
	 * panel when drawFromParent is set, the shared folder texture when drawMode is 2, and
	 * otherwise folderIcon, which initFolderIcon must have created.
	 */
	private void drawIcon() {
		if (iconView != null) {
			float scale = this.iconScale;
			GlMatrixManager.pushMatrix();
			if (drawFromParent) {
				if (leftPanel != null) {
					GlMatrixManager.scaleAt(scale, scale, 1.0f,
							iconView.getCenterX(), iconView.getCenterY(), 0.0f);
					ShaderManager.refreshCurrent();
					leftPanel.drawSelf();
				}
			} else if (drawMode == 2) {
				GlMatrixManager.scaleAroundTransformed(scale, scale, 1.0F,
						1.0F, 1.0F, 1.0F, iconView.getCenterX(),
						iconView.getCenterY(), 0.0F,
						GlMatrixManager.modelMatrix);
				ShaderManager.refreshCurrent();
				// Draws a square whose side is the icon's height unit times scale, centred on the
				// icon; for example, height unit 48 at scale 1.15 gives a side of 55.2.
				SpriteRenderer.drawSpriteScaledAligned(this.folderTexture,
						this.iconView.getCenterX(),
						this.iconView.getCenterY(),
						this.iconView.getZ(),
						this.iconView.getHeightUnit() * scale,
						this.iconView.getHeightUnit() * scale, 1.0F, 3);
			} else {
				GlMatrixManager.scaleAroundTransformed(scale, scale, 1.0F,
						1.0F, 1.0F, 1.0F, iconView.getCenterX(),
						iconView.getCenterY(), 0.0F,
						GlMatrixManager.modelMatrix);
				ShaderManager.refreshCurrent();
				folderIcon.drawSelf();

			}

			// Pops what the push above added, so the children drawn afterwards are not scaled by
			// iconScale.
			GlMatrixManager.popMatrix();
			ShaderManager.refreshCurrent();
		}
	}

	/**
	 * Creates folderIcon over the icon's bounds on first use and loads the shared folder texture:
	 * first from TextureCache, then by decoding the icon_folder drawable from the application
	 * context, then from the activity. getIcon is dereferenced, so setIcon must run first, and
	 * useParent only matters on the first call.
	 */
	public void initFolderIcon(boolean useParent) {
		if (folderIcon == null) {
			folderIcon = new BitmapSprite(useParent ? this : null);
			float iconLeft = getIcon().getLeft();
			float iconTop = getIcon().getTop();
			float iconWidth = getIcon().getWidth();
			float iconHeight = getIcon().getHeight();
			// Only the position is converted to pixels; width and height are passed unchanged.
			float iconLeftPx = Camera.toPixelX(iconLeft);
			float iconTopPx = Camera.toPixelY(iconTop);
			folderIcon.layout(iconLeftPx, iconTopPx, iconWidth, iconHeight);
		}

		if (folderTexture == null) {
			// use texture cache to share this texture.
			folderTexture = TextureCache.getTexture("icon_folder.png");
			if (folderTexture != null) {
				folderTexture.retain();
			} else {
				int iconId = ResourceIds.getDrawableId(
						GlMatrixManager.appContext, "icon_folder");
				if (iconId != 0) {
					Bitmap img = BitmapFactory.decodeResource(
							GlMatrixManager.appContext.getResources(), iconId);
					if (img != null) {

						folderTexture = new Texture("icon_folder.png");
						folderTexture.setKeepBitmap(true);
						folderTexture.setBitmap(img);
						folderTexture.setResource(true, 1, iconId);
						TextureCache.put(folderTexture.getKey(), folderTexture);
						folderTexture.release();
					}
				}
				// Reached when the application context gave no bitmap.
				if (folderTexture == null) {
					// fall back to the activity's resources
					iconId = ResourceIds.getDrawableId(GlMatrixManager.activity,
							"icon_folder");
					Bitmap img = BitmapFactory.decodeResource(
							GlMatrixManager.activity.getResources(), iconId);
					if (img != null) {
						folderTexture = new Texture("icon_folder.png");
						folderTexture.setKeepBitmap(true);
						folderTexture.setBitmap(img);
						folderTexture.setResource(true, 1, iconId);
						TextureCache.put(folderTexture.getKey(), folderTexture);
						folderTexture.release();
					}
				}

				if (folderTexture != null) {
					// Only reached for a texture that was not already in the cache.
					folderTexture.setRecycleOnChange(true);
				}
			}

			// Runs for both cached and freshly decoded textures; onDestroy releases it once.
			if (folderTexture != null) {
				folderTexture.retain();
			}

			// image init.
			folderIcon.setTexture(folderTexture);
		}
	}

	public BitmapSprite newIconView() {
		return new BitmapSprite(this);
	}

	public TextSprite newTextView() {
		return new TextSprite(this);
	}

	/**
	 * Derives the icon box from its centre: width 40 and centerX 100 give left 80 and rightEdge
	 * 120, and topEdge equals top. On the first call it also creates a non-touchable iconView.
	 */
	public void setIcon(Texture texture, float width, float height,
			float centerX, float top) {
		this.iconWidth = width;
		this.iconHeight = height;
		this.centerX = centerX;
		left = this.centerX - (this.iconWidth / 2f);
		this.top = top;
		rightEdge = this.left + this.iconWidth;
		topEdge = this.top;

		if (iconView == null) {
			iconView = newIconView();
			iconView.setCanTouch(false);
		}
		iconView.layout(left, this.top, iconWidth, iconHeight);
		iconView.setTexture(texture);
	}

	/**
	 * Creates the label on the first call and, when the icon size is known, caps its width at
	 * iconWidth times textWidthRatio (40 × 1.4 = 56, truncated to int), so setIcon should run
	 * first. The label is anchored at centerX and at top + iconHeight + textOffset, and
	 * onTextLoaded reports when the text is ready.
	 */
	public void setText(String text, int maxLines, String ellipsis,
			float textOffset, TextPaint paint, boolean useCache) {
		this.text = text;
		if (textView == null) {
			textView = newTextView();
			textView.setCanTouch(false);
			textView.setListener(this);
			if (iconWidth > 0f) {
				textWidth = (int) (this.iconWidth * textWidthRatio);
				textView.setMaxWidth((float) textWidth);
				// A null or blank ellipsis becomes "..", but only on this first call with a known
				// icon width.
				if (ellipsis == null || "".equals(ellipsis.trim())) {
					ellipsis = "..";
				}
			}
		}
		this.textOffset = textOffset;
		float textTop = this.top + this.iconHeight + this.textOffset;
		textView.setAnchor(Gravity.CENTER, this.centerX, textTop);
		textView.setEllipsis(ellipsis);
		textView.setMaxLines(maxLines);
		textView.setPaint(paint);
		textView.setAutoSize(true);
		textView.applyText(this.text, useCache);
	}

	/**
	 * Moves the icon box to a new centre and top. The panels are shifted by the same amount the
	 * iconView moved, so they keep their place relative to the icon. iconView is dereferenced, so
	 * setIcon must have run.
	 */
	public void placeAt(float centerX, float top) {
		this.centerX = centerX;
		this.left = this.centerX - (this.iconWidth / 2f);
		this.top = top;
		this.rightEdge = this.left + this.iconWidth;
		this.topEdge = this.top;
		float oldLeft = 0.0f;
		float oldTop = 0.0f;
		if (notification != null) {
			notification.setPosition(rightEdge, topEdge);
		}
		oldLeft = iconView.getLeft();
		oldTop = iconView.getTop();
		iconView.layout(left, this.top, iconWidth, iconHeight);
		float offsetLeft = iconView.getLeft() - oldLeft;
		float offsetTop = iconView.getTop() - oldTop;
		if (leftPanel != null) {
			leftPanel.translateOffset(offsetLeft, offsetTop, 0);
		}
		if (rightPanel != null) {
			rightPanel.translateOffset(offsetLeft, offsetTop, 0);
		}
		if (this.folderIcon != null) {
			// Moves folderIcon so that its top-left matches iconView's, whatever offset it had
			// before.
			offsetLeft = (iconView.getLeft()) - folderIcon.getLeft();
			offsetTop = (iconView.getTop()) - folderIcon.getTop();
			folderIcon.translateOffset(offsetLeft, offsetTop, 0f);
		}
		// Re-anchors the label under the new icon position and relays out the group.
		refreshText();
	}

	/**
	 * Sizes the group to the icon height plus textOffset plus the label height; an icon of 40×40,
	 * offset 4 and text height 12 give 40×56. It runs when needsLayout forces it, or when vertices
	 * are missing and the label already has a height, and it holds the textView lock while it
	 * reads that height.
	 */
	public void layoutText() {
		if (textView != null) {
			synchronized (textView) {
				if ((getVertics() == null && textView.getHeight() > 0f)
						|| needsLayout) {
					needsLayout = false;
					layout(left, top, iconWidth, iconHeight + textOffset
							+ textView.getHeight());

					// Equals -iconWidth, since rightEdge is left + iconWidth.
					notifyOffsetX = left - rightEdge;
					// topEdge equals top, so this is zero.
					notifyOffsetY = top - topEdge;
					// Static, so the first instance laid out fixes these for all instances.
					if (originalWidth == 0f) {
						originalWidth = iconWidth;
					}
					if (originalHeight == 0f) {
						originalHeight = iconHeight;
					}
				}
			}
		}
	}

	/**
	 * Requires textView; it forces layoutText to run even when vertices exist.
	 */
	public void refreshText() {
		needsLayout = true;
		float textTop = this.top + this.iconHeight + this.textOffset;
		textView.setAnchorPosition(Gravity.CENTER, this.centerX,
				textTop);
		layoutText();
	}

	/**
	 * null stays null, a positive Integer becomes its digits (5 gives "5"), a zero or negative
	 * Integer or any other type becomes empty, and a String is trimmed.
	 */
	private String toText(Object content) {
		String text = null;
		if (content == null) {
			text = null;
		} else if (content instanceof Integer) {
			int value = (Integer) content;
			if (value > 0) {
				text = String.valueOf(value);
			} else {
				text = "";
			}
		} else if (content instanceof String) {
			text = ((String) content).trim();
		} else {
			text = "";
		}
		return text;
	}

	/**
	 * Used for the badge: null, 0, -3, a blank string and non-string objects all count as empty.
	 */
	private boolean hasText(Object content) {
		String text = toText(content);
		return !TextUtils.isEmpty(text);
	}

	/**
	 * With empty content it only clears the text of an existing badge and keeps the sprite.
	 * Otherwise it creates the badge on first use, places it from the view's pixel bounds, uses
	 * the notification_text_bg drawable when notifyBgId is 0, and copies the view's alpha.
	 */
	public void setNotification(Object content, int notifyBgId, TextPaint paint) {

		if (!hasText(content)) {
			if (notification != null) {
				notification.clearText();
			}
		} else {
			if (notification == null) {
				notification = new DynamicTextSprite(this);
				notification.setPosition(rightEdge, topEdge);
				notification.setOffset(badgeWidth, badgeHeight);
				notification.setBackgroundPadding(badgeOffsetX, badgeOffsetY);
			}
			updateNotificationPosition();

			if (notifyBgId == 0) {
				notifyBgId = ResourceIds.getDrawableId(
						GlMatrixManager.appContext, "notification_text_bg");
			}
			notification.setText(notifyBgId, content, paint);
			notification.setAlpha(getAlpha());
		}
	}

	/**
	 * Relays out now that the label may have a height, then forwards the event to listener if one
	 * is set.
	 */
	@Override
	public void onTextLoaded(TextSprite textSprite) {
		layoutText();
		if (listener != null) {
			listener.onTextLoaded(textSprite);
		}
	}

	/**
	 * While an attach is pending, each frame either abandons the wait after the timeout, or, when
	 * no animation view exists, asks the host to start animId and reports through animCallback if
	 * the host then has no current animation. When an animation view exists, the normal drawing is
	 * skipped, and only a touchable view copies its model matrix.
	 */
	@Override
	public void onDraw() {
		if (!isVisible()) {
			return;
		}

		if (hasPendingAnim) {
			// give up waiting for the animation once it timed out or no animation can be started
			if (System.currentTimeMillis() - animStartTime > animTimeout) {
				hasPendingAnim = false;
				animCallback.onAttached(this);
			} else {
				if (getGLAnimationView() == null) {
					getAnimationHostProvider().startAnimation(animId);
					if (getAnimationHostProvider().getCurrentAnimation() == null) {
						hasPendingAnim = false;
						animCallback.onAttached(this);
					}
				}
			}
		}

		GLAnimation animView = getGLAnimationView();
		if (animView != null) {
			animView.onRelease();
			if (isCanTouch()) {
				drawBegin();
				copyModelMatrix();
				drawEnd();
			}
		} else {
			drawBegin();
			drawSelf();
			drawEnd();
		}
	}

	/**
	 * Applies the optional rotation and scale, then draws the folder icon (when state is non-zero
	 * and drawFromParent is off), then the children that allow parent drawing, then the left-panel
	 * icon when drawFromParent is on. A matrix is pushed only if a transform was applied, and it
	 * is popped at the end to match.
	 */
	@Override
	public void drawSelf() {
		boolean isMatrixPushed = false;
		boolean isInMatrix = false;
		if (rotate != 0.0F && rotateStart != null && rotateEnd != null) {
			GlMatrixManager.rotateToward(rotateStart, rotateEnd, rotate);
			isInMatrix = true;
			isMatrixPushed = true;
			GlMatrixManager.pushMatrix();
		}

		if (scale != null) {
			if (scale.x != 1.0F || scale.y != 1.0F || scale.z != 1.0F) {
				GlMatrixManager.scale(this.scale.x, this.scale.y, this.scale.z);
				// Translating by c(1 - s)/s after scaling keeps the centre fixed: with centre 100
				// and scale 2 the shift is -50, and 2 × (100 - 50) = 100.
				GlMatrixManager.translate(getCenterX() * (1.0F - this.scale.x)
						/ this.scale.x, getCenterY() * (1.0F - this.scale.y)
						/ this.scale.y, 0.0F);
				isInMatrix = true;
				if (!isMatrixPushed) {
					isMatrixPushed = true;
					GlMatrixManager.pushMatrix();
				}
			}
		}

		if (isInMatrix) {
			ShaderManager.refreshCurrent();
		}

		if (animator != null) {
			animator.getValue();
		}

		// With drawFromParent, the left panel is kept out of the child loop and drawIcon draws it
		// after the children, scaled, on top of them.
		if (this.state != 0 && iconView != null) {
			if (drawFromParent) {
				if (leftPanel != null) {
					leftPanel.setIsAllowDrawFromParent(false);
				}
			} else {
				drawIcon();
			}
		}
		// An exception from any child stops the remaining children, but the shader and matrix
		// cleanup below still runs.
		try {
			if (shaderName != null) {
				ShaderManager.recycle();
				ShaderManager.useByName(shaderName);
			}
			copyModelMatrix();
			for (int i = 0; i < mChildGLViews.size(); i++) {
				GLBaseView child = (GLBaseView) mChildGLViews.get(i);
				if (child.isAllowDrawFromParent()) {
					child.drawSelf();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (this.state != 0) {
			if (drawFromParent) {
				drawIcon();
			}
		}
		if (this.shaderName != null) {
			ShaderManager.selectPooledShader();
		}
		if (isMatrixPushed) {
			GlMatrixManager.popMatrix();
		}
		if (isInMatrix) {
			ShaderManager.refreshCurrent();
		}
	}

	/**
	 * x lands on the right edge, because notifyOffsetX is -iconWidth. For example, left 80 px and
	 * width 40 give 120.
	 */
	public void updateNotificationPosition() {
		if (notification != null) {
			// Recomputed on every call, so a changed iconWidth is picked up.
			notifyOffsetX = left - rightEdge;
			float x = Camera.toPixelX(getLeft()) - notifyOffsetX;
			float y = Camera.toPixelY(getTop()) - notifyOffsetY;
			notification.setPosition(x, y);
		}
	}

	/**
	 * Moves folderIcon along with the group, and shifts centerX by x rounded to whole pixels.
	 */
	@Override
	public void translateOffset(float x, float y, float z) {
		super.translateOffset(x, y, z);
		if (folderIcon != null) {
			folderIcon.translateOffset(x, y, z);
		}
		centerX += (float) Camera.roundToPixels(x);
		if (notification != null) {
			updateNotificationPosition();
		}
	}

	/**
	 * Falls back to the group's own size until setIcon has created the icon sprite.
	 */
	public float getIconWidth() {
		return iconView == null ? getWidth() : iconView.getWidth();
	}

	public float getIconHeight() {
		return iconView == null ? getHeight() : iconView.getHeight();
	}

	public BitmapSprite getIcon() {
		return iconView;
	}

	public TextSprite getText() {
		return textView;
	}

	public DynamicTextSprite getNotification() {
		return notification;
	}

	/**
	 * If an attach is still pending, it reports completion to the callback, or stops the host
	 * animation through reset when there is no callback. It then destroys the sprites, releases
	 * both textures and drops the listener.
	 */
	@Override
	public void onDestroy() {

		if (isReady()) {
			if (animCallback != null) {
				animCallback.onAttached(this);
				animCallback = null;
			} else {
				reset();
			}
		}
		super.onDestroy();
		if (iconView != null && !iconView.isDestroied()) {
			iconView.onDestroy();
		}
		iconView = null;
		if (textView != null && !textView.isDestroied()) {
			textView.onDestroy();
		}
		textView = null;
		if (folderIcon != null) {
			folderIcon.onDestroy();
			folderIcon = null;
		}
		if (notification != null) {
			notification.onDestroy();
			notification = null;
		}
		if (folderTexture != null) {
			folderTexture.release();
			folderTexture = null;
		}
		if (cachedTexture != null) {
			cachedTexture.release();
			cachedTexture = null;
		}
		listener = null;
	}

	/**
	 * Expand enters state 1 and tweens to the folded scale over 400 ms. Collapse enters state 2:
	 * from below the folded scale it first rises to it over a proportional time, so 0.575 with
	 * folded 1.15 gives (1.15 - 0.575) / 1.15 × 400 = 200 ms, and DelayedScaleEndListener then
	 * tweens to the expanded scale over 400 ms; otherwise it tweens straight to the expanded scale
	 * over 600 ms with diff, or 400 ms without. diff adds a 400 ms delay before the tween that
	 * reaches the expanded scale.
	 */
	@Override
	public void onStateChanged(boolean expand, boolean diff) {
		if (expand) {
			initFolderIcon(false);
			setState((byte) 1);
			int duration = 400;
			animateScale(iconScale, getFoldedScale(), duration, 0);
		} else {
			setState((byte) 2);
			if (iconScale < getFoldedScale()) {
				int duration = (int) ((getFoldedScale() - iconScale) / getFoldedScale()
						* 400f);
				animateScaleWithDelay(iconScale, getFoldedScale(), duration, 400,
						diff ? 400 : 0);
			} else {
				int duration = diff ? 600 : 400;
				animateScale(iconScale, getExpandedScale(), duration,
						diff ? 400 : 0);
			}
		}

	}

	public float getScale() {
		return iconScale;
	}

	/**
	 * Collapses from the given scale like onStateChanged, but with a fixed 100 ms delay and a 600
	 * ms direct tween; from 1.0 with folded 1.15 it rises for 52 ms, then falls over 400 ms after
	 * 100 ms.
	 */
	public void collapseFromScale(float scale) {
		if (folderIcon == null) {
			initFolderIcon(false);
		}
		this.iconScale = scale;
		setState((byte) 2);
		if (this.iconScale < getFoldedScale()) {
			int duration = (int) ((getFoldedScale() - this.iconScale) / getFoldedScale() * 400f);
			animateScaleWithDelay(this.iconScale, getFoldedScale(), duration, 400,
					100);
		} else {
			int duration = 600;
			animateScale(this.iconScale, getExpandedScale(), duration, 100);
		}

	}

	protected void setState(byte state) {
		this.state = state;
	}

	protected float getFoldedScale() {
		return foldedScale;
	}

	public static void setFoldedScale(float value) {
		foldedScale = value;
	}

	protected float getExpandedScale() {
		return expandedScale;
	}

	/**
	 * Cancels any running tween first, so only one animator drives iconScale at a time; the new
	 * one eases from start to end after delay ms.
	 */
	final void animateScale(float start, float end, int duration, int delay) {
		if (animator != null) {
			animator.cancel();
		}
		animator = TimedAnimator.ofRange(start, end);
		animator.setStartDelay((long) delay);
		animator.setDuration(duration);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.addListener(new FolderAnimEndListener(this));
		animator.setUpdateListener(new ScaleUpdateListener(this));
		animator.start();
	}

	/**
	 * The first leg has no start delay; duration2 and delay only apply to the second leg, which
	 * DelayedScaleEndListener starts if state is still 2 when this leg ends.
	 */
	private void animateScaleWithDelay(float start, float end, int duration,
			int duration2, int delay) {
		if (animator != null) {
			animator.cancel();
		}
		animator = TimedAnimator.ofRange(start, end);
		animator.setDuration(duration);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.addListener(new DelayedScaleEndListener(this, duration2, delay));
		animator.setUpdateListener(new DelayedScaleUpdateListener(this));
		animator.start();
	}

	private TextLoadListener listener;

	/**
	 * Ignores null, blank or unchanged text, and does nothing before setText has created the
	 * label.
	 */
	public void updateText(String text) {
		if (textView != null && text != null && !"".equals(text.trim())
				&& !text.equals(textView.getText())) {
			textView.setText(text);
		}
	}

	public void setTextWidthRatio(float ratio) {
		this.textWidthRatio = ratio;
	}

	/**
	 * Records a pending host animation only when a host provider exists; otherwise the listener is
	 * not stored.
	 */
	@Override
	public void attach(int animId, AttachListener listener) {
		if (hasAnimationHostProvider()) {
			animStartTime = System.currentTimeMillis();
			this.animId = animId;
			hasPendingAnim = true;
			animCallback = listener;
		}
	}

	/**
	 * Stops the host animation only if it is the one this view asked for, then passes the reset on
	 * to a parent AttachTarget that is still waiting.
	 */
	@Override
	public void reset() {
		hasPendingAnim = false;
		GLAnimation animView = getGLAnimationView();
		if (animView != null && animView.getAnimationId() == animId) {
			getAnimationHostProvider().stopCurrent();
		}
		if (getParent() != null && getParent() instanceof AttachTarget) {
			AttachTarget target = (AttachTarget) getParent();
			if (target.isReady()) {
				target.reset();
			}
		}
	}

	@Override
	public boolean isReady() {
		return hasPendingAnim;
	}

	@Override
	public boolean hasContent() {
		return notification != null && notification.isVisible();
	}

	@Override
	public Object getContent() {
		return notification == null ? null : notification.getText();
	}

	/**
	 * On first use it builds the shared paint: white text, size 13 scaled, with a black shadow of
	 * a quarter of the text size. It then shows the content as a badge, and resId 0 selects the
	 * default background.
	 */
	@Override
	public void bind(Object drawable, int resId) {
		if (notificationPaint == null) {
			float xOffset = Camera.applyUnitScale(-1.0F);
			float yOffset = Camera.applyUnitScale(1.0F);
			float textsize = Camera.applyScale(13.0F);
			notificationPaint = TextPaintFactory.createTextPaint(
					GlMatrixManager.appContext, textsize, Color.WHITE, null,
					new TextShadow(textsize * 0.25f, xOffset, yOffset,
							Color.BLACK));
		}
		setNotification(drawable, resId, notificationPaint);
	}

	public void setNotificationHolder(Object notificationHolder) {
		this.notificationHolder = notificationHolder;
	}

	public Object getNotificationHolder() {
		return notificationHolder;
	}

	public BitmapSprite getFolderIcon() {
		return folderIcon;
	}

}
