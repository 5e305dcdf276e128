/*
 * Hosts a real Android view, typically an app widget, inside a FrameLayout and mirrors it into a
 * GL sprite. drawChild paints the child into a cached ARGB bitmap and hands that bitmap to the
 * sprite, so nothing reaches the real canvas. Touches from the GL layer arrive as TouchEvents, are
 * shifted into child coordinates and redispatched, and GL long presses come back through
 * onContextualEvent. Invalidation is dropped while hidden. onViewDestroy recycles the cache and
 * clears every reference, after which drawChild and onTouchEvent(TouchEvent) do nothing.
 */
package com.welrovan.engine.view.widget;

import android.annotation.TargetApi;
import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.lannonia.Camera;
import com.c.a.touch.ContextualEventListener;
import com.c.a.touch.MotionVelocityTracker;
import com.c.a.touch.TouchEvent;
import com.c.a.touch.TouchEventListener;
import com.c.a.f.shape.BitmapSprite;

import java.lang.ref.SoftReference;

public class WidgetContainer extends FrameLayout implements View.OnLongClickListener,
		ContextualEventListener, TouchEventListener, ViewDestroyListener {

	private float touchX, touchY;

	private MotionVelocityTracker gestureHelper;

	public WidgetContainer(Context context, View child,
			FrameLayout.LayoutParams params, BitmapSprite folderIcon,
			boolean enableLongPress) {
		super(context);
		gestureHelper = new MotionVelocityTracker(context, false);
		this.child = child;
		this.longPressEnabled = enableLongPress;
		this.folderIcon = folderIcon;
		this.folderIcon.getHost().setTouchEventListener((TouchEventListener) this);
		// This listener returns true, so long clicks on the child are marked handled, including
		// those forced by onContextualEvent. With haptics disabled just below, no feedback is
		// played.
		child.setOnLongClickListener(this);
		this.folderIcon.getHost().setContextualEventListener((ContextualEventListener) this);
		canvas = new Canvas();
		hidden = false;
		child.setHapticFeedbackEnabled(false);
		addView(child);
	}

	public void show() {
		hidden = false;
		setVisibility(VISIBLE);
	}

	public void hide() {
		hidden = true;
		setVisibility(GONE);
	}

	/**
	 * Converts pixels to dp by dividing by density and passes the same values as minimum and
	 * maximum. For example, w = 320 at density 2 gives 160 dp. Children that are not
	 * AppWidgetHostViews, and API levels below Jelly Bean, are left unchanged.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void setWidgetSize(int w, int h) {
		// Real widget size in pixels
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			return;
		}
		if (child instanceof AppWidgetHostView) {
			float density = getResources().getDisplayMetrics().density;
			int minWidth = (int) (w / density);
			int minHeight = (int) (h / density);
			((AppWidgetHostView) child).updateAppWidgetSize(null, minWidth,
					minHeight, minWidth, minHeight);
		}

	}

	public void setPosition(int x, int y) {
		this.posX = x;
		this.posY = y;
	}

	public int getPosX() {
		return posX;
	}

	public int getPosY() {
		return posY;
	}

	private int posX, posY;

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// Recenters the child on every layout pass, so a child smaller than the container sits in
		// the middle.
		if (child != null) {
			((LayoutParams) child.getLayoutParams()).gravity = Gravity.CENTER;
		}
		super.onLayout(changed, left, top, right, bottom);
	}

	/**
	 * A soft reference lets the garbage collector reclaim the bitmap under memory pressure;
	 * drawChild then allocates a fresh one.
	 */
	private SoftReference cachedBitmap;

	private Canvas canvas;

	private BitmapSprite folderIcon;
	private View child;
	private boolean longPressEnabled, hidden;

	@Override
	public final void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	/**
	 * Draws the child into an offscreen bitmap instead of the supplied canvas and passes that
	 * bitmap to the sprite as its next bitmap. It returns true whatever was drawn.
	 */
	@Override
	protected boolean drawChild(Canvas canvas, View view, long drawingTime) {
		if (child != null && folderIcon != null && !folderIcon.isDestroied()) {
			Bitmap bitmap = null;
			if (cachedBitmap != null && cachedBitmap.get() != null) {
				bitmap = (Bitmap) cachedBitmap.get();
				// A bitmap that no longer matches the container size is discarded. For example,
				// after a resize from 200x100 to 300x100, the sprite is cleared and laid out again
				// before a new bitmap is made.
				if (bitmap.getWidth() != getWidth() || bitmap.getHeight() != getHeight()) {
					bitmap.recycle();
					cachedBitmap.clear();
					bitmap = null;
					if (folderIcon != null) {
						folderIcon.setVertices(null);
						if (folderIcon.getVertics() == null) {
							folderIcon.layout(getLeft(), getTop(),
									getWidth(), getHeight());
						} else {
							int viewWidth = view.getWidth();
							int viewHeight = view.getHeight();
							// Centers the sprite within the child. For example, a child 300 wide
							// and a sprite 200 wide give offsetX = 50.
							float offsetX = (viewWidth - folderIcon.getWidth()) / 2f;
							float offsetY = (viewHeight - folderIcon.getHeight()) / 2f;
							float left = offsetX + Camera.toPixelX(folderIcon
									.getLeft());
							float top = offsetY + Camera.toPixelY(folderIcon
									.getTop());
							folderIcon
									.layout(left, top, getWidth(), getHeight());
						}

						folderIcon.setBitmap(null);
						folderIcon.setNextBitmap(null);
					}
				}
			}
			if (bitmap == null) {
				bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
						Bitmap.Config.ARGB_8888);
				cachedBitmap = new SoftReference(bitmap);
			}
			synchronized (bitmap) {
				this.canvas.setBitmap(bitmap);
				// CLEAR mode wipes every pixel to transparent regardless of the color, so a reused
				// bitmap keeps nothing from the previous frame.
				this.canvas.drawColor(Color.WHITE, PorterDuff.Mode.CLEAR);
				this.canvas.save();
				this.canvas.translate(child.getLeft(), child.getTop());
				child.draw(this.canvas);
				this.canvas.restore();
				if (folderIcon != null) {
					folderIcon.setNextBitmap(bitmap);
					if (folderIcon.getVertics() == null) {
						folderIcon.layout(getLeft(), getTop(), getWidth(),
								getHeight());
					}
				}
			}
		}
		return true;
	}

	/**
	 * While hidden, all three invalidate forms do nothing, so a hidden widget triggers no redraw
	 * into the bitmap.
	 */
	@Override
	public void invalidate(Rect dirty) {
		if (!hidden) {
			super.invalidate(dirty);
		}
	}

	@Override
	public void invalidate(int l, int t, int r, int b) {
		if (!hidden) {
			super.invalidate(l, t, r, b);
		}
	}

	@Override
	public void invalidate() {
		if (!hidden) {
			super.invalidate();
		}
	}

	@Override
	public ViewParent invalidateChildInParent(int[] location, Rect dirty) {
		// Any child invalidation becomes an invalidation of this container, which is dropped while
		// hidden. Returning null stops the request from climbing to ancestors.
		invalidate(dirty);
		return null;
	}

	@Override
	public void onViewDestroy() {
		if (cachedBitmap != null) {
			Bitmap bitmap = (Bitmap) cachedBitmap.get();
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
			cachedBitmap.clear();
		}
		cachedBitmap = null;
		folderIcon = null;
		child = null;
		canvas = null;
		// After this, onInterceptTouchEvent and requestDisallowInterceptTouchEvent must not be
		// reached, since both dereference the cleared fields.
		gestureHelper = null;
	}

	@Override
	public boolean onTouchEvent(TouchEvent evt) {
		boolean handled = false;
		if (child != null) {
			if (longPressEnabled && evt.getAction() == MotionEvent.ACTION_DOWN) {
				if (folderIcon != null) {
					folderIcon.getHost().setContextualEnabled(true);
				}
			}
			// The sprite origin is captured only on ACTION_DOWN, so moves and ups in the same
			// gesture reuse it. It is the padded pixel rect when available, otherwise the sprite's
			// left and top.
			if (evt.getAction() == MotionEvent.ACTION_DOWN) {
				if (folderIcon != null) {
					RectF rect = folderIcon.getAABBPixPaddingRectF();
					if (rect != null) {
						this.touchX = rect.left;
						this.touchY = rect.top;
					} else {
						this.touchX = folderIcon.getLeft();
						this.touchY = folderIcon.getTop();
					}
				}
			}
			// A copy is shifted and dispatched so the original event is untouched. For example, a
			// down at (150, 420) with an origin of (100, 400) reaches the child at (50, 20).
			MotionEvent e = MotionEvent.obtain(evt.getMotionEvent());
			e.setLocation(evt.getPositionX() - touchX, evt.getPositionY()
					- touchY);
			handled = dispatchTouchEvent(e);
			e.recycle();
		}
		return handled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// The tracker is reset after every query, so each intercept decision starts from a cleared
		// tracker.
		gestureHelper.trackEvent(event);
		boolean intercepted = folderIcon.handleInterceptTouchEvent(gestureHelper);
		gestureHelper.reset();
		return intercepted;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean consumed = false;
		// Events reach this container only when no child consumed them. They are consumed only if
		// the sprite is a FolderIcon reporting drag enabled.
		if (folderIcon instanceof FolderIcon) {
			consumed = ((FolderIcon) folderIcon).isDragEnabled();
		}
		return consumed;

	}

	@Override
	public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
		// When the child asks ancestors not to intercept, the GL host's touch state is reset and
		// the block is passed to the GL side before normal view handling.
		folderIcon.getHost().resetTouchState();
		folderIcon.getHost().propagateDispatchBlocked(disallowIntercept);
		super.requestDisallowInterceptTouchEvent(disallowIntercept);
	}

	@Override
	public boolean onContextualEvent() {
		if (child != null) {
			// Turns a GL long press into a long click on the child and always reports the event as
			// handled.
			child.performLongClick();
		}
		return true;
	}

	@Override
	public boolean onLongClick(View v) {
		return true;
	}

	public View getChild() {
		return child;
	}

}
