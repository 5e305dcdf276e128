package com.norbelor.scene3d.ui;

import android.annotation.SuppressLint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.c.a.animation.GLAnimation;
import com.lannonia.GlMatrixManager;
import com.c.a.touch.ClickListener;
import com.c.a.touch.TouchEvent;
import com.c.a.touch.TouchTarget;
import com.gl.engine.view.GLBaseView;
import com.c.a.f.shape.FboViewGroup;
import com.c.a.f.shape.TextLoadListener;
import com.norbelor.scene3d.appinfo.MenuBuilder;
import com.norbelor.scene3d.appinfo.MenuItem;
import com.norbelor.scene3d.utils.log.Logger;

import java.util.ArrayList;

/**
 * Base for panels drawn into an FBO. It registers itself with its host during construction and
 * reports hits only while active.
 */
public abstract class BaseGLPanel extends FboViewGroup implements ClickListener,
		TextLoadListener {
	/** Whether the panel is currently shown. */
	protected boolean active = false;

	private boolean dragging = false;

	protected MenuBuilder dataSource;

	protected ArrayList children;

	/** Minimum fling velocity needed to dismiss the panel. */
	private float minFlingVelocity;

	/** Distance a touch may move before it counts as a drag. */
	private float touchSlop;

	/** When pressing the screen down , the positional information */
	private float downPosition;

	protected TextPaint textPaint;

	/**
	 * Class constructor.
	 * 
	 * @param host
	 *            fbo view group
	 */
	public BaseGLPanel(FboViewGroup host) {
		super(host);

		// initConfig and initViews run from this constructor, before subclass field initializers,
		// so overrides must not depend on the subclass's own fields.
		initConfig(host);
		initViews();
	}

	/**
	 * initialize the configuration.
	 * 
	 * @param host
	 *            fbo view group
	 */
	protected void initConfig(FboViewGroup host) {
		ViewConfiguration vc = ViewConfiguration.get(GlMatrixManager.activity);
		minFlingVelocity = vc.getScaledMinimumFlingVelocity();
		touchSlop = vc.getScaledTouchSlop();
		if (Logger.isEnabled()) {
			Logger.debug("init().mMinimumFlingVelocity="
					+ minFlingVelocity + ", mMinimumFlingDistance="
					+ touchSlop);
		}

		// Registration happens during construction, so the host can reach this panel before
		// subclass construction finishes.
		getHost().setClickListener(this);
	}

	/** Initialize the FboViewGroup's views when constructing FboViewGroup. */
	protected abstract void initViews();

	/**
	 * Layout the FboViewGroup's children when the layout() method of FboViewGroup
	 * has been invoked.
	 */
	protected abstract void layoutContent();

	/**
	 * Render frame entrance to this FboViewGroup.
	 */
	@Override
	public void onDraw() {
		super.onDraw();
	}

	/**
	 * Render the current FboViewGroup.
	 */
	@Override
	@SuppressLint("WrongCall")
	public void drawSelf() {
		super.drawSelf();
	}

	/**
	 * Lays out this panel and then its content.
	 * 
	 * @param left
	 *            the left bound.
	 * @param top
	 *            the top bound.
	 * @param right
	 *            the right bound.
	 * @param bottom
	 *            the bottom bound.
	 */
	@Override
	public void layout(float left, float top, float right, float bottom) {
		// The panel's bounds are set first so layoutContent sees the new size.
		super.layout(left, top, right, bottom);
		/** initialization layout content. */
		layoutContent();

		if (Logger.isEnabled()) {
			Logger.debug("start layout....");
		}
	}

	/**
	 * Lays out this panel and then its content.
	 * 
	 * @param rect
	 *            instance that positions this view within its parent.
	 */
	@Override
	public void layout(RectF rect) {
		// Same order as the four-argument overload.
		super.layout(rect);
		/** initialization layout content. */
		layoutContent();

		if (Logger.isEnabled()) {
			Logger.debug("start layout.");
		}
	}

	/**
	 * Events hit this panel only while it is shown.
	 */
	@Override
	public boolean isEventIn(float x, float y) {
		// Position is ignored: a shown panel takes every event, a hidden one none.
		return active;
	}

	/**
	 * start the Enter animation of the FboViewGroup.
	 */
	public void startEnterAnimation() {
		// Set before the animation starts, so isShowing and isEventIn report the panel as shown
		// during its entry.
		active = true;

		/** 1537 is the id of the panel's enter animation. */
		GLAnimation animation = getAnimationHostProvider().getAnimation(1537);
		// Both branches pass the looked-up value, so onEnterAnimation receives null when the host
		// has no animation for this id.
		if (animation != null) {
			onEnterAnimation(animation);
		} else {
			onEnterAnimation(null);
		}

		/** execute the animation. */
		getAnimationHostProvider().startAnimation(1537);
	}

	/**
	 * Hook for subclasses to set up the enter animation.
	 */
	protected void onEnterAnimation(GLAnimation pAnim) {
	}

	/** Dismisses the panel with its exit animation. */
	public void dismiss() {
		animateOut(true);
	}

	/**
	 * Starts the exit animation of the FboViewGroup.
	 * 
	 * @param force
	 *            passes -1 to the animation host when true, 0 otherwise.
	 */
	public void animateOut(final boolean force) {
		/** set a listener that is told when the animation is done. */
		getAnimationHostProvider().setListener(
				new AnimationFinishCallback(this));
		// The listener is set before notifying, so it is in place when the exit animation
		// finishes.
		getAnimationHostProvider().notifyAnimation(force ? -1 : 0);
	}

	/**
	 * Destroy this FboViewGroup and its children.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		if (children != null) {
			for (int i = 0; i < children.size(); i++) {
				((GLBaseView) children.get(i)).onDestroy();
			}

			// Clearing after destroying makes a repeated onDestroy leave the children alone.
			children.clear();
		}
	}

	/**
	 * Whether is this Menu View currently displaying.
	 * 
	 * @return if currently the menu view is displaying
	 */
	public boolean isShowing() {
		return active;
	}

	/**
	 * Intercepts some touch screen event.
	 * 
	 * @return whether to intercept this event, if doesn't intercept, it passes
	 *         to <code>handleTouchEvent()</code> method.
	 * @param pSceneTouchEvent
	 *            the touch screen event.
	 */
	@Override
	public boolean handleInterceptTouchEvent(TouchEvent pSceneTouchEvent) {
		switch (pSceneTouchEvent.getActionMasked()) {
		case MotionEvent.ACTION_DOWN: {
			/** Keep the position information of pressing down the screen. */
			downPosition = pSceneTouchEvent.getPositionY();
			dragging = false;
		}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP: {
			dragging = false;
		}
			break;
		case MotionEvent.ACTION_MOVE: {
			/**
			 * moving further than the touch slop from the down position
			 * starts a drag.
			 */
			final float yDiff = pSceneTouchEvent.getPositionY() - downPosition;
			// Only a difference above touchSlop counts, so movement the other way never starts a
			// drag.
			if (yDiff > touchSlop) {
				dragging = true;
			}
		}
			break;
		default:
			break;
		}
		/** intercept while dragging. */
		return dragging;
	}

	/**
	 * Handles touch screen motion event.
	 * 
	 * @param pSceneTouchEvent
	 *            the touch screen event.
	 * 
	 * @return always false, the event is not consumed here.
	 */
	@Override
	public boolean handleTouchEvent(TouchEvent pSceneTouchEvent) {
		switch (pSceneTouchEvent.getActionMasked()) {
		case MotionEvent.ACTION_DOWN: {
			downPosition = pSceneTouchEvent.getPositionY();
			dragging = false;
		}
			break;

		case MotionEvent.ACTION_UP: {
			if (dragging) {

				/** Turn off the condition is greater than the minimum speed. */
				if (pSceneTouchEvent.getReleaseVelocityY() > minFlingVelocity) {
					dismissOnFling();
				}
			}
		}
			// an up event also ends the drag
		case MotionEvent.ACTION_CANCEL: {
			dragging = false;
		}
			break;

		case MotionEvent.ACTION_MOVE: {
			// Once dragging, moves are not tested again until a down, up or cancel resets the
			// flag.
			if (!dragging) {
				final float yDiff = pSceneTouchEvent.getPositionY()
						- downPosition;
				if (yDiff > touchSlop) {
					dragging = true;
				}
			}
		}
			break;

		default:
			break;
		}

		// The event is never reported as consumed, even when it dismissed the panel.
		return false;
	}

	/** Dismisses the panel after a fling. */
	protected void dismissOnFling() {
		dismiss();
	}

	/** implement click listener for the FboViewGroup to handle menu item clicks. */
	@Override
	public void onClick(TouchTarget pButtonSprite) {
		if (pButtonSprite == this) {
			/** A click on the panel itself dismisses it. */
			dismiss();
		} else if (itemClickListener != null) {
			// Only targets whose tag is a MenuItem are reported, with -1 as the index.
			if (((FboViewGroup) pButtonSprite).getTag() instanceof MenuItem) {
				MenuItem item = (MenuItem) ((FboViewGroup) pButtonSprite)
						.getTag();
				itemClickListener.onItemClick(this,
						(GLBaseView) pButtonSprite, -1, item);
			}
		}
	}
}
