/*
 * Routes each touch event through a tree of handlers. On ACTION_DOWN the group cancels old
 * targets, asks its TouchTarget whether to intercept, then hit-tests children from last to first.
 * The first child that accepts is recorded in a pooled linked list together with its pointer-id
 * mask. Later events in the gesture go to every recorded target, or to the group's own
 * TouchHandler processing when none accepted. A consumed-click flag or an interception turns a
 * delivery into ACTION_CANCEL and drops that target; up, cancel and hover-move reset all state.
 */
package com.c.a.touch;

import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.ArrayList;

public class TouchGroup extends TouchHandler {
	/**
	 * When true, dispatch stops asking the target to intercept.
	 * TouchHandler.propagateDispatchBlocked sets it on ancestors, and resetTouchState clears it on
	 * the next down.
	 */
	boolean interceptLocked = false;
	/**
	 * Set on ancestors by TouchHandler.propagateClickable, exposed through isClickPending, cleared
	 * by resetTouchState.
	 */
	boolean hasPendingClick = false;

	/**
	 * Head of the list of children receiving the current gesture, newest first; any node unlinked
	 * from it must be recycled.
	 */
	private PooledTouchTargetNode firstTarget;
	/**
	 * When true, each new pointer is assigned by its own id bit instead of the whole gesture going
	 * to one target.
	 */
	private boolean splitTouch = false;

	/**
	 * Holds TouchHandler instances; later entries are hit-tested first.
	 */
	private ArrayList children = new ArrayList();

	public TouchGroup(TouchTarget target) {
		super(target);
	}

	public void addChild(TouchHandler handler) {
		addChildAt(handler, -1);
	}

	/**
	 * An index outside 0..size-1 appends, so -1 appends. A child of another group throws, and
	 * re-adding a listed child does nothing. A child whose parent already points here but is not
	 * listed, as setParent leaves it, gets inserted. Attaching passes this group's current Handler
	 * down, which bumps the child's generation.
	 */
	public void addChildAt(TouchHandler child, int index) {
		if (child != null) {
			if (child.parent!=null && child.parent != this)
				throw new IllegalArgumentException("child has already attached to another parent");
			
			if (child.parent != this || children.indexOf(child) < 0) {
				if (index>=0 && index < children.size()) {
					children.add(index, child);
				} else {
					children.add(child);
				}
				child.parent = this;
				child.attachHandler(handler);
			}
		}
	}

	/**
	 * Returns false only when the child belongs to another group. An unparented or unlisted child
	 * still gets its parent cleared and detach called.
	 */
	public boolean removeChild(TouchHandler child) {
		if (child.parent == null || child.parent == this) {
			children.remove(child);
			child.parent = null;
			child.detach();
			return true;
		}
		return false;
	}
	
	public boolean isClickPending() {
		return hasPendingClick;
	}
	
	/**
	 * Passes the Handler through the whole subtree, bumping each generation so long-press checks
	 * posted under the old Handler become stale.
	 */
	@Override
	protected void attachHandler(Handler handler) {
		for (Object o : children) {
			((TouchHandler) o).attachHandler(handler);
		}
		super.attachHandler(handler);
	}

	/**
	 * Children are detached before this group's own onDetached hook runs.
	 */
	@Override
	protected void detach() {
		for (Object o : children) {
			((TouchHandler) o).detach();
		}
		super.detach();
	}


	@Override
	public boolean dispatchTouchEvent(TouchEvent event) {
		// A target that declines dispatch makes the group act as a plain handler, bypassing
		// children and all target bookkeeping.
		if (!target.shouldDispatchTouchEvent()) {
			return super.dispatchTouchEvent(event);
		}
			
		final int action = event.getAction();
		final int actionMasked = action & MotionEvent.ACTION_MASK;
		if (actionMasked == MotionEvent.ACTION_DOWN) {
			// Throw away all previous state when starting a new touch gesture.
			cancelChildren(event);
			resetTouchState();
		}

		boolean handled = false;
		// A non-down event with no recorded target is treated as intercepted, so the group keeps
		// the rest of that gesture for itself.
		boolean intercepted = actionMasked != MotionEvent.ACTION_DOWN && firstTarget == null;
		if (!intercepted) {
			if (!interceptLocked) {
				intercepted = interceptTouch(event);
				// Restores the action in case the interceptor changed it on the shared event.
				event.setAction(action);
			}
		}
		
		// Test-and-clear of this group's own consumed flag; if it was set, this event is delivered
		// as a cancel everywhere.
		boolean forceCancel = clearDispatchFlag(this) || actionMasked == MotionEvent.ACTION_CANCEL;
		
		final boolean isSplitTouch = splitTouch;
		
		// Find a child that can receive the event.
		// Scan children from last to first.
		PooledTouchTargetNode target = null;
		boolean targetInView = false;
		// New targets are searched only on down, split pointer down or hover move, and never while
		// cancelling or intercepting.
		if (!forceCancel && !intercepted && (actionMasked == MotionEvent.ACTION_DOWN
				|| isSplitTouch && actionMasked == MotionEvent.ACTION_POINTER_DOWN || actionMasked == MotionEvent.ACTION_HOVER_MOVE)) {
			// -1 covers all pointers when not split. Split uses the pointer id: id 2 gives
			// bit 0b100.
			final int idBitsToAssign = isSplitTouch ? 1 << event.getPointerId() : -1;
			// Strips the new bits from existing targets so no pointer has two owners; with -1 this
			// empties the list.
			cancelPointers(idBitsToAssign);
			final int childCount = children.size();
			if (target == null && childCount != 0) {
				final float px = event.getPositionX();
				final float py = event.getPositionY();
				final ArrayList preorderedList = children;
				final boolean customOrder = isCustomOrder();
				// Scanning from the end gives later-added children priority when bounds overlap.
				for (int i = childCount - 1; i >= 0; i--) {
					final int childIndex = customOrder ? getChildIndex(childCount, i) : i;
					final TouchHandler child = (TouchHandler) preorderedList.get(childIndex);

					// Hit tests use getPositionX/Y, the raw position shifted by the tracker's
					// offset.
					if (!canReceive(child) || !child.target.isEventIn(px, py))  {
						continue;
					}
					
					// A child that already owns pointers just gains the new bits; it gets this
					// event in the delivery loop below rather than here.
					PooledTouchTargetNode node = findTarget(child);
					if (node != null) {
						// Child is already receiving touch within its bounds.
						// Give it the new pointer in addition to the ones it is handling.
						node.pointerId |= idBitsToAssign;
						targetInView = false;
						target = node;
						break;
					}
					
					// Clears any stale consumed flag on the child, so it is not cancelled on the
					// next event it receives through the list.
					clearDispatchFlag(child);
					if (dispatchToChild(event, false, child, idBitsToAssign)) {
						targetInView = true;
						// The new node is prepended; targetInView tells the loop below this child
						// has already seen the event.
						target = obtainTarget(child, idBitsToAssign);
						break;
					}
				}			
			}	
			
			// If no child took the pointer, it joins the oldest target, which is the tail because
			// nodes are prepended.
			if (target == null && firstTarget != null) {
				PooledTouchTargetNode lastTarget = firstTarget;
				while(lastTarget.next != null) {
					lastTarget = lastTarget.next;
				}
				lastTarget.pointerId |= idBitsToAssign;
				target = lastTarget;
			}
		}
		
		// With no targets the group runs its own TouchHandler processing, as a cancel when
		// forceCancel is set.
		if (firstTarget == null) {
			handled = dispatchToChild(event, forceCancel, null, -1);
		} else {
			PooledTouchTargetNode predecessor= null;
			PooledTouchTargetNode target2 = firstTarget;
			while(target2 != null) {
				PooledTouchTargetNode next = target2.next;
				// Skips the child that was just dispatched to during hit testing, so it does not
				// get the event twice.
				if (targetInView && target2==target) {
					handled = true;
				} else {
					// A consumed flag on the child or an interception sends it ACTION_CANCEL, then
					// unlinks and recycles its node. After an interception the list empties, so
					// the rest of the gesture comes to the group itself.
					final boolean cancelChild = clearDispatchFlag(target2.target) || intercepted;
					if (dispatchToChild(event, cancelChild, target2.target, target2.pointerId)) {
						handled = true;
					}
					if (cancelChild) {
						if (predecessor == null) {
							firstTarget = next;
						} else {
							predecessor.next = next;
						}
						target2.recycle();
						target2 = next;
						continue;
					}
				}
				predecessor = target2;
				target2 = next;
			}
		}
		
		// Up, cancel or a consumed flag ends the gesture. Hover moves are also cleared because
		// each one is hit-tested afresh.
		if(forceCancel || actionMasked == MotionEvent.ACTION_UP || actionMasked == MotionEvent.ACTION_HOVER_MOVE) {
			resetTouchState();
		} else if (isSplitTouch && actionMasked == MotionEvent.ACTION_POINTER_UP) {
			// Only the lifted pointer's bit is removed; a target left with no bits is recycled.
			cancelPointers(1 << event.getPointerId());
		}

		return handled;
	}

	/**
	 * A null child means this group's own TouchHandler processing. For a cancel, the action is
	 * rewritten to ACTION_CANCEL for the call and restored afterwards, so later recipients of the
	 * shared event see the real action. The pointer mask is passed in but the event is not split
	 * by it.
	 */
	private boolean dispatchToChild(TouchEvent event, boolean cancel, TouchHandler child, int desiredPointerIdBits) {
		final int oldAction = event.getAction();
		boolean handled;
		if (cancel || oldAction == MotionEvent.ACTION_CANCEL) {
			event.setAction(MotionEvent.ACTION_CANCEL);
			if (child == null) {
				handled = super.dispatchTouchEvent(event);
			} else {
				handled = child.dispatchTouchEvent(event);
			}
			event.setAction(oldAction);
			return handled;
		}

		if (child == null) {
			handled = super.dispatchTouchEvent(event);
		} else {
			handled = child.dispatchTouchEvent(event);
		}

		return handled;
	}

	/**
	 * Example: mask 0b110 minus 0b010 leaves 0b100 and the node stays; mask 0b010 minus 0b010
	 * gives 0, so the node is unlinked and recycled. Passing -1 removes every node.
	 */
	private void cancelPointers(int idBitsToRemove) {
		PooledTouchTargetNode target = firstTarget;
		PooledTouchTargetNode predecessor = null;
		while (target != null) {
			PooledTouchTargetNode next = target.next;
			if ((target.pointerId & idBitsToRemove) != 0) {
				target.pointerId &= ~idBitsToRemove;
				if (target.pointerId == 0) {
					if (predecessor == null) {
						firstTarget = next;
					} else {
						predecessor.next = next;
					}
					target.recycle();
					target = next;
					continue;
				}
			}
			predecessor = target;
			target = next;
		}
	}

	private boolean interceptTouch(TouchEvent event) {
		return target.handleInterceptTouchEvent(event);
	}
	
	/**
	 * Clears each target's consumed flag and sends it a cancel before releasing the list; a null
	 * event is replaced by TouchEvent.EMPTY.
	 */
	private void cancelChildren(TouchEvent event) {
		if (firstTarget != null) {
			if (event == null) {
				SystemClock.uptimeMillis();
				event = TouchEvent.EMPTY;
			}

			PooledTouchTargetNode target = firstTarget;
			while (target != null) {
				clearDispatchFlag(target.target);
				dispatchToChild(event, true, target.target, target.pointerId);
				target = target.next;
			}
			clearTouchTargets();
		}
	}

	/**
	 * Drops targets without notifying them, and clears this group's consumed flag, interception
	 * lock and pending-click mark.
	 */
	public void resetTouchState() {
		clearTouchTargets();
		clearDispatchFlag(this);
		interceptLocked = false;
		hasPendingClick = false;
	}
	
	/**
	 * Recycles every node silently; cancelChildren is the path that notifies children first.
	 */
	private void clearTouchTargets() {
		if(firstTarget != null) {
			PooledTouchTargetNode target = firstTarget;
			do {
				PooledTouchTargetNode next = target.next;
				target.recycle();
				target = next;
			} while (target != null);
			
			firstTarget = null;
		}
	}

	/**
	 * Test-and-clear: returns true only on the first call after clickConsumed was set, so each
	 * consumed click causes one cancel.
	 */
	private static boolean clearDispatchFlag(TouchHandler handler) {
		if (handler.clickConsumed) {
			handler.clickConsumed = false;
			return true;
		}
		
		return false;
	}
	
	private PooledTouchTargetNode findTarget(TouchHandler child) {
		PooledTouchTargetNode target = firstTarget;
		while(target!= null) {
			if (target.target == child) {
				return target;
			}
			target = target.next;
		}
		return null;
	}
	
	private boolean isCustomOrder() {
		return false;
	}
	private int getChildIndex(int count, int childIndex) {
		return childIndex;
	}
	
	/**
	 * Pushes a pooled node to the head of the list, so newer targets come first.
	 */
	private PooledTouchTargetNode obtainTarget(TouchHandler child, int desiredPointerIdBits) {
		PooledTouchTargetNode target = PooledTouchTargetNode.obtain(child, desiredPointerIdBits);
		target.next = firstTarget;
		firstTarget = target;
		return target;
	}
	
	private static boolean canReceive(TouchHandler child) {
		return child.touchable ;
	}

}
