/*
 * Per-element touch state machine that turns raw events into press, click and long-press callbacks
 * through tasks posted on an Android Handler. processTouchEvent first offers each event to an
 * optional listener and to the TouchTarget. On down it presses at once, or waits a tap timeout
 * when an ancestor is contextual. Up posts the click and a press reset; a move out of bounds or
 * past the slop cancels the press, and cancel clears it. A generation counter, bumped whenever the
 * Handler is replaced, invalidates pending long-press checks. Handlers link into TouchGroup trees
 * through parent, and the propagate methods set flags on every ancestor.
 */
package com.c.a.touch;

import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.lannonia.Camera;

public class TouchHandler {

	protected TouchTarget target;
	/**
	 * Owning group; set by TouchGroup.addChildAt or setParent, and cleared by removeChild or
	 * detachFromParent.
	 */
	TouchGroup parent;
	boolean touchable = true;
	private boolean dispatchBlocked = true;

	public Handler handler;
	/**
	 * Bumped by every setHandler; LongPressChecker compares it with its snapshot to drop checks
	 * posted under an earlier Handler.
	 */
	int handlerGeneration;
	
	private ContextualClickHandler contextualClickHandler;
	private PressStateListener pressStateListener;
	private TouchEventListener touchEventListener;
	
	private ClickListener clickListener;
	private ContextualEventListener contextualEventListener;
	
	private boolean hasClickListener = false;
	private boolean hasLongPressListener = false;
	private boolean contextualEnabled;

	private LongPressChecker longPressChecker;
	private TapCommitRunnable tapCommitRunnable;
	private ResetPressRunnable resetRunnable;
	private ClickRunnable clickRunnable;

	//
	// internal state
	//
	boolean tapPending = false;
	boolean pressed = false;
	/**
	 * TouchGroup test-and-clears this flag. Once set, the parent group cancels this handler's
	 * gesture and drops it as a target; on a group itself, it turns the event into a cancel.
	 */
	boolean clickConsumed = false;
	/**
	 * Set once the contextual click fires, which suppresses the normal click on up.
	 */
	public boolean longPressTriggered = false;

	private PointF downPoint = new PointF();
	public TouchHandler(TouchTarget target) {
		this.target = target;
	}
	
	public TouchGroup getParent() {
		return parent;
	}
	
	/**
	 * A null parent is ignored. Moving to a new group detaches from the old one first; addChild
	 * then lists this handler and attaches the group's Handler.
	 */
	public void setParent(TouchGroup parent) {
		if (parent != null) {
			if(this.parent != parent) {
				detachFromParent();
				this.parent = parent;
			}
			parent.addChild(this);
		}
	}
	
	/**
	 * parent is cleared even when removeChild reports failure.
	 */
	public boolean detachFromParent() {
		boolean detached = false;
		if (parent != null) {
			detached = parent.removeChild(this);
			parent = null;
		}
		return detached;
	}
	
	protected void attachHandler(Handler handler) {
		setHandler(handler);
	}
	
	/**
	 * Bumps the generation so any long-press check already posted no longer fires.
	 */
	protected void setHandler(Handler handler) {
		this.handler = handler;
		++handlerGeneration;
	}
	
	protected void detach() {
		onDetached();
	}
	
	protected void onDetached() {}

	public boolean dispatchTouchEvent(TouchEvent event) {
		return processTouchEvent(event);		
	}

	public boolean processTouchEvent(TouchEvent event) {
		if (handler == null) 
			return false;
		
		// With no listener the event counts as handled; a listener returning false skips all press
		// and click logic below.
		boolean handled = touchEventListener == null? true : touchEventListener.onTouchEvent(event);
		
		if (!dispatchBlocked) {
			if (event.getAction()==MotionEvent.ACTION_UP && pressed) {
				setPressed(false);
			}
			
			return hasClickListener || hasLongPressListener ;
		}

		// The target sees every event that gets this far; its result is returned only when the
		// press logic is skipped.
		boolean intercepted = target.handleTouchEvent(event);
	
		// Press logic runs only when a click or contextual handler is set.
		if (!handled || !(hasClickListener ||  hasLongPressListener)) {
			return intercepted;
		}
		
		// The raw action is compared, so pointer down and up events match no case and only the
		// target sees them.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			longPressTriggered = false;
	
			// Under a contextual ancestor, pressing waits the tap timeout. A cancel, or a move out
			// of bounds or past the slop, in that window drops the tap before the pressed state is
			// ever set.
			if (hasContextualAncestor()) {
				tapPending = true;
				if (tapCommitRunnable == null) tapCommitRunnable = new TapCommitRunnable(this);
				handler.postDelayed(tapCommitRunnable, ViewConfiguration.getTapTimeout());
			} else {
				setPressed(true);
				// Zero delay means the full long-press timeout; TapCommitRunnable instead passes
				// the tap timeout already spent.
				startLongPress(0);
			}
			
			// Stored for the slop check on ACTION_MOVE.
			downPoint.set(event.getPositionX(), event.getPositionY());

			break;
		case MotionEvent.ACTION_UP:
			// An up before the tap commits still clicks. The press is set now, and its reset is
			// delayed by the pressed-state duration so the pressed state lasts that long.
			boolean commitPress = tapPending;
			if (pressed || commitPress) {
				if (commitPress) {
					setPressed(true);
				}
				// No click when the long press has already fired.
				if (!longPressTriggered) {
					removeLongPressCallback();
					if (clickRunnable == null) clickRunnable = new ClickRunnable(this);
					// Handler.post returns false when the queue cannot accept the message, for
					// example when its looper is quitting; the click then runs at once.
					if (!handler.post(clickRunnable)) {
						performClick();
					}
				}
				if (resetRunnable == null) resetRunnable = new ResetPressRunnable(this);
				if (commitPress) {
					handler.postDelayed(resetRunnable, ViewConfiguration.getPressedStateDuration());
				} else {
					if (!handler.post(resetRunnable)) {
						resetRunnable.run();
					}
				}
				// Removes the pending tap commit so it cannot press again after the up.
				cancelTapCommit();
			}
			
			break;
			
		case MotionEvent.ACTION_MOVE:
			float x = event.getPositionX();
			float y = event.getPositionY();
			
			// When restrictClick is true, bounds are ignored and only the distance from the down
			// point matters.
			boolean restrictScrolling = target.restrictClick();
			if (restrictScrolling || target.isEventIn(x, y)) {
				if (restrictScrolling) {
					// Slop in pixels, 20 when touchSlop is not positive. E.g. down at x 100, a
					// move to x 125 exceeds 20 and cancels the press.
					float slop = Camera.touchSlop>0? Camera.touchSlop : 20;
					if (Math.abs(x-downPoint.x)>slop || Math.abs(y-downPoint.y)>slop) {
						cancelTapCommit();
						if (pressed) {
							removeLongPressCallback();
							setPressed(false);
						}
					}
				}
			} else {
				// Leaving the target's bounds drops a pending tap and an active press, along with
				// its long-press check.
				cancelTapCommit();
				if (pressed) {
					removeLongPressCallback();
					setPressed(false);
				}
			}
			break;
			
		// A long-press check that is still posted then finds pressed false and does nothing.
		case MotionEvent.ACTION_CANCEL:
			setPressed(false);
			cancelTapCommit();
			break;
		}
		
		// Returns true whenever the press logic ran, claiming the gesture.
		return true;
	}
	
	/**
	 * Only ancestors are checked, not this handler; the walk goes up to the root.
	 */
	private boolean hasContextualAncestor() {
		TouchHandler ancestor = parent;
		while(ancestor != null) {
			if (ancestor.contextualEnabled) {
				return true;
			}
			ancestor = ancestor.getParent();
		}
		return false;
	}

	/**
	 * Both callbacks run when present, even if the first reports handled; the result is true if
	 * either one handled it.
	 */
	public boolean performContextualClick() {
		boolean handled = false;

		if (contextualClickHandler != null) {
			handled |= contextualClickHandler.onContextualClick(target);
		}
		
		if (contextualEventListener != null) {
			handled |= contextualEventListener.onContextualEvent();
		}
		
		return handled;
	}

	/**
	 * Clears the tap and press state and removes both pending tasks.
	 */
	public void cancelPress() {
		tapPending = false;
		setPressed(false);
		cancelPending();
	}

	public void cancelPending() {
		removeLongPressCallback();
		cancelTapCommit();
	}

	private void removeLongPressCallback() {
		if (longPressChecker != null && handler != null) {
			handler.removeCallbacks(longPressChecker);
		}
	}

	/**
	 * Passing null clears hasClickListener even while a contextual handler remains; press logic
	 * still runs through hasLongPressListener.
	 */
	public void setClickListener(ClickListener clickListener) {
		this.clickListener = clickListener;
		hasClickListener = clickListener != null;
	}

	/**
	 * A contextual handler alone sets both flags, which enables the press logic.
	 */
	public void setContextualClickHandler(ContextualClickHandler handler) {
		contextualClickHandler = handler;
		hasLongPressListener = handler != null;
		hasClickListener = hasLongPressListener || clickListener != null;
	}

	public void setPressStateListener(PressStateListener listener) {
		pressStateListener = listener;
	}

	public void setTouchEventListener(TouchEventListener listener) {
		touchEventListener = listener;
	}

	public void setContextualEventListener(ContextualEventListener listener) {
		contextualEventListener = listener;
	}

	public void setContextualEnabled(boolean enabled) {
		contextualEnabled = enabled;
	}

	/**
	 * The listener hears only real changes; onPressStateUpdated runs on every call.
	 */
	public void setPressed(boolean pressed) {
		final boolean needsRefresh = this.pressed != pressed;
		this.pressed = pressed;
		
		if (needsRefresh) {
			onPressedChanged(pressed);
		}
		onPressStateUpdated(pressed);
	}
	
	protected void onPressStateUpdated(boolean pressed) {}

	protected void onPressedChanged(boolean pressed) {
		if (pressStateListener != null) {
			pressStateListener.onPressChanged(pressed);
		}
	}

	/**
	 * Needs a Handler. The generation is snapshotted before posting. Example: with a long-press
	 * timeout of 500 and a tap timeout of 100, a committed tap waits 400 ms more.
	 */
	public void startLongPress(int delay) {
		if (hasLongPressListener) {
			longPressTriggered = false;
			if (longPressChecker == null) longPressChecker = new LongPressChecker(this);
			longPressChecker.snapshotGeneration();
			handler.postDelayed(longPressChecker, ViewConfiguration.getLongPressTimeout() - delay);
		}
	}

	/**
	 * Without a Handler this only clears tapPending.
	 */
	private void cancelTapCommit() {
		if (tapCommitRunnable != null) {
			tapPending = false;
			if (handler != null) {
				handler.removeCallbacks(tapCommitRunnable);
			}
		}
	}

	public void performClick() {
		if (clickListener != null)
			clickListener.onClick(target);
	}

	static Rect tempRect = new Rect();
	
	/**
	 * Only ancestors are affected, not this handler; the lock holds until each group's next
	 * resetTouchState.
	 */
	public void propagateDispatchBlocked(boolean blocked) {
		TouchGroup ancestor = parent;
		while(ancestor != null) {
			ancestor.interceptLocked = blocked;
			ancestor = ancestor.getParent();
		}
	}
	
	/**
	 * Sets hasPendingClick on every ancestor up to the root.
	 */
	public void propagateClickable(boolean clickable) {
		TouchGroup ancestor = parent;
		while(ancestor != null) {
			ancestor.hasPendingClick = clickable;
			ancestor = ancestor.getParent();
		}
	}
	
	@Override
	public String toString() {
		return super.toString()+" -- "+(target==null ? "null" : target.toString());
	}
	
}
