/*
 * Mirrors a GL bitmap sprite with a folder icon that grows above it while focused and shrinks away
 * when focus is lost. onStateChanged loads the icon texture when focus arrives, sets animState and
 * posts an IconScaleTask to the UI thread. That task's animator writes scale3, and drawSelf reads
 * it through drawIcon on each frame while animState is nonzero. clone() flags copies so that
 * onDestroy on a copy leaves the bitmap, texture and destroy listener alone.
 */
package com.welrovan.engine.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nineoldandroids.animation.ValueAnimator;
import com.gl.Texture;
import com.gl.TextureCache;
import com.zenveza.ResourceIds;
import com.lannonia.Camera;
import com.lannonia.GlMatrixManager;
import com.c.a.f.shape.BitmapSprite;
import com.c.a.f.shape.FboViewGroup;
import com.ui.folder.anim.OnStateChangeListener;
import com.c.gfx.sprite.SpriteRenderer;

@SuppressLint("WrongCall")
public class FolderIcon extends BitmapSprite implements OnStateChangeListener,
		PositionedView {

	@Override
	public FolderIcon clone() {
		// The flag is set after copy(), so it always overrides whatever copy() transfers.
		FolderIcon icon = new FolderIcon();
		this.copy(icon);
		icon.isClone = true;
		return icon;
	}

	// 0: idle, 1: scaling up, 2: scaling back down
	byte animState;
	Texture iconTexture;
	float scale3;
	ValueAnimator scaleAnimator;
	protected boolean isClone;
	private ViewDestroyListener destroyListener;

	public FolderIcon() {
		this(null);
	}

	public FolderIcon(FboViewGroup parent) {
		super(parent);
	}

	@Override
	public void updatePosition(float x, float y) {
		// Centers the sprite horizontally on x. For example, a width of 100 and x = 300 gives a
		// left edge of 250 before GL conversion.
		translateTo(Camera.toGlX(x - getWidth() / 2.0F), Camera.toGlY(y));
	}

	@Override
	public void setOnGLViewDestroyListener(ViewDestroyListener l) {
		destroyListener = l;
	}

	/**
	 * The base class returns false, so WidgetContainer.onTouchEvent(MotionEvent) does not consume
	 * events for plain FolderIcons.
	 */
	protected boolean isDragEnabled() {
		return false;
	}

	@Override
	public void drawSelf() {
		// The icon is drawn before the sprite and stays drawn through the whole shrink. It stops
		// only when ScaleAnimatorListener sets animState back to 0.
		if (animState != 0) {
			drawIcon();
		}
		super.drawSelf();
	}

	@Override
	public void onDestroy() {
		Bitmap b = getBitmap();
		super.onDestroy();
		if (!isClone) {
			if (b != null && !b.isRecycled()) {
				// Locks the bitmap, as WidgetContainer.drawChild does while painting into the
				// bitmaps it hands over, so recycling cannot interleave with that drawing.
				synchronized (b) {
					b.recycle();
					setNextBitmap(null);
				}
			}
			if (iconTexture != null) {
				iconTexture.release();
				iconTexture = null;
			}
			if (destroyListener != null) {
				destroyListener.onViewDestroy();
				// The listener is cleared after it fires, so a repeated onDestroy does not notify
				// it again.
				setOnGLViewDestroyListener(null);
			}
			destroyAllAnimationView();
		}
	}

	@Override
	public boolean restrictClick() {
		return true;
	}

	private void drawIcon() {
		float scale = scale3;
		final float WIDTH = 55;
		// The base size is 55 px scaled by Camera.scale, with a 5 px gap above the sprite's top.
		// At scale3 = 1.12 the icon is 61.6 px times Camera.scale on each side.
		float w = Camera.pixelsToGl(WIDTH * Camera.scale);
		float l = Camera.pixelsToGl(5 * Camera.scale);
		SpriteRenderer.drawTextureAligned(iconTexture, getCenterX(), getTop()
				- l - w / 2, getZ(), w * scale, w * scale, 1, 3);
	}

	private void loadIcon() {
		if (iconTexture == null) {
			String path = "icon_folder.png";
			// A texture already cached under the same path is shared and retained instead of being
			// decoded again.
			iconTexture = TextureCache.getTexture(path);
			if (iconTexture != null) {
				iconTexture.retain();
			} else {
				Context context = GlMatrixManager.appContext;
				int id = ResourceIds.getDrawableId(context, "icon_folder");
				// An id of 0 means the drawable was not found in the application context, so
				// decoding is skipped and the activity fallback below runs.
				if (id != 0) {
					Bitmap b = BitmapFactory.decodeResource(context
							.getResources(), id);
					if (b != null) {
						iconTexture = new Texture(path);
						iconTexture.setKeepBitmap(true);
						iconTexture.setBitmap(b);
						iconTexture.setResource(true, 1, id);
						TextureCache.put(iconTexture.getKey(), iconTexture);
						iconTexture.release();
					}
				}
				// Fall back to the activity's resources
				if (iconTexture == null) {
					id = ResourceIds.getDrawableId(GlMatrixManager.activity,
							"icon_folder");
					Bitmap b = BitmapFactory.decodeResource(
							GlMatrixManager.activity.getResources(), id);
					if (b != null) {
						iconTexture = new Texture(path);
						iconTexture.setKeepBitmap(true);
						iconTexture.setBitmap(b);
						iconTexture.setResource(true, 1, id);
						TextureCache.put(iconTexture.getKey(), iconTexture);
						iconTexture.release();
					}
				}
				// Applies only to a texture created here, since a cache hit returns earlier in the
				// branch.
				if (iconTexture != null) {
					iconTexture.setRecycleOnChange(true);
				}
			}
		}
	}

	@Override
	public void onStateChanged(boolean isFocused, boolean needAnim) {
		if (isFocused) {
			// The icon is loaded only on focus, so an icon that has never been focused holds no
			// texture.
			loadIcon();
			animState = 1;
			// Starts from the current scale3, so a grow that interrupts a shrink continues from
			// the size already reached.
			animateScale(scale3, 1.12f);
		} else {
			animState = 2;
			animateScale(scale3, 1);
		}
	}

	private void animateScale(float start, float end) {
		IconScaleTask task = new IconScaleTask(this, start, end);
		GlMatrixManager.runOnUiThread(task);
	}
}
