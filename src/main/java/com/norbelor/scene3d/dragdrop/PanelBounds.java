package com.norbelor.scene3d.dragdrop;

import android.content.Context;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.c.a.touch.TouchEvent;
import com.gl.engine.view.GLBaseView;
import com.lannonia.Camera;
import com.norbelor.scene3d.AppState;
import com.norbelor.scene3d.drag.DragControllerListener;

import java.util.ArrayList;

/**
 * The drag controller of the scene. A drag starts with startDrag (after a long press); the
 * controller then takes the touch stream, moves the dragged view with the pointer, hands
 * enter/over/exit to the drop target under the pointer, pages a target that can scroll while the
 * pointer rests at a side edge, and on release offers the drop to the target and reports the
 * outcome to the source. Positions are screen pixels.
 */
public class PanelBounds implements SceneProvider {

	/** Width of the side edges that page a scrolling target, in dp. */
	private static final float SCROLL_ZONE_DP = 20f;
	/** How long the pointer rests at an edge before a page change, in ms. */
	private static final int SCROLL_DELAY = 600;

	private static final int SCROLL_NONE = 0;
	private static final int SCROLL_LEFT = 1;
	private static final int SCROLL_RIGHT = 2;

	final Context context;
	private SizeProvider sizeProvider;
	private final ArrayList dragSources = new ArrayList();
	private final ArrayList dropTargets = new ArrayList();
	private final ArrayList dragListeners = new ArrayList();
	private final ArrayList dropZones = new ArrayList();
	private DropAnimationCallback dropAnimationCallback;
	private RectF touchBounds;
	private final RectF hitRect = new RectF();

	private boolean dragging;
	private boolean dropAccepted;
	/** The scene draws the dragged view through this provider. */
	private boolean sceneDraw;
	/** The dragged view follows the pointer; false leaves moving it to the source. */
	private boolean moveView;
	private DragEvent currentDrag;
	private GLBaseView dragView;
	private DropTarget lastTarget;
	private float motionX;
	private float motionY;
	/** Canvas translation of the dragged view when the drag started, GL units. */
	private float startTranslateX;
	private float startTranslateY;
	private float startX;
	private float startY;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private int scrollState = SCROLL_NONE;
	private Object scrollTarget;
	private final Runnable scrollRunnable = new Runnable() {
		@Override
		public void run() {
			if (dragging && scrollState != SCROLL_NONE && scrollTarget != null) {
				performScroll();
				handler.postDelayed(this, SCROLL_DELAY);
			}
		}
	};

	public PanelBounds(Context context) {
		this.context = context;
	}

	public void setSizeProvider(SizeProvider provider) {
		sizeProvider = provider;
	}

	public void addDragSource(DragSource source) {
		if (!dragSources.contains(source)) {
			dragSources.add(source);
		}
	}

	/** Targets added later are asked first. */
	public void addDropTarget(DropTarget target) {
		if (!dropTargets.contains(target)) {
			dropTargets.add(target);
		}
	}

	public void removeDropTarget(DropTarget target) {
		dropTargets.remove(target);
		if (lastTarget == target) {
			lastTarget = null;
		}
	}

	public void addListener(DropTarget target) {
		addDropTarget(target);
	}

	public void removeListener(DropTarget target) {
		removeDropTarget(target);
	}

	public void addDragListener(DragListener listener) {
		if (!dragListeners.contains(listener)) {
			dragListeners.add(listener);
		}
	}

	public void removeDragListener(DragListener listener) {
		dragListeners.remove(listener);
	}

	/**
	 * A zone that is a drop target comes before every other target while the touch bounds are
	 * set and hold the pointer; a zone that is a drag listener is told of every drag.
	 */
	public void addDropZone(DropZone zone) {
		if (!dropZones.contains(zone)) {
			dropZones.add(zone);
		}
	}

	public void setTouchBounds(RectF bounds) {
		touchBounds = bounds == null ? null : new RectF(bounds);
	}

	public void setDropAnimationCallback(DropAnimationCallback callback) {
		dropAnimationCallback = callback;
	}

	public boolean isDragging() {
		return dragging;
	}

	public boolean isExpanded() {
		return dragging;
	}

	/** Ends a running drag without a drop when cancel is true. */
	public void setExpanded(boolean cancel) {
		if (cancel && dragging) {
			cancelDrag();
		}
	}

	public DragEvent getCurrentDrag() {
		return currentDrag;
	}

	@Override
	public GLBaseView getDragView() {
		return dragView;
	}

	public GLBaseView getDragSprite() {
		return dragView;
	}

	public GLBaseView getDraggedView() {
		return dragView;
	}

	public GLBaseView getDraggedItem() {
		return dragView;
	}

	public GLBaseView getOriginView() {
		return currentDrag == null ? null : currentDrag.dragView.getBounds();
	}

	/** The view under the pointer that the dropped view lands on; none while no target view is known. */
	public GLBaseView getTargetView() {
		return null;
	}

	@Override
	public void drawDragView() {
		if (dragView != null) {
			dragView.drawBegin();
			dragView.drawSelf();
			dragView.drawEnd();
		}
	}

	/** A view whose drop was not accepted goes back to where the drag started it. */
	@Override
	public void finish() {
		if (dragView != null && !dragging && !dropAccepted) {
			dragView.translateCanvasTo(startTranslateX, startTranslateY);
		}
	}

	/**
	 * Starts dragging view for source. info is handed to the targets as dragInfo. sceneDraw hands
	 * the view to the scene to draw over everything; moveView makes it follow the pointer (a
	 * source that moves the view itself passes false, and activate() turns it on later).
	 *
	 * @return false while another drag runs
	 */
	public boolean startDrag(GLBaseView view, DragSource source, Object info, int dragAction,
			boolean sceneDraw, boolean moveView) {
		if (dragging || view == null) {
			return false;
		}
		dragging = true;
		dropAccepted = false;
		this.moveView = moveView;
		this.sceneDraw = sceneDraw;
		dragView = view;
		startTranslateX = view.getTranslateCanvasX();
		startTranslateY = view.getTranslateCanvasY();
		startX = motionX;
		startY = motionY;
		lastTarget = null;

		RectF bounds = view.getAABBPixRectF();
		if (bounds == null) {
			float left = Camera.toPixelX(view.getLeft());
			float top = Camera.toPixelY(view.getTop());
			bounds = new RectF(left, top, left + view.getWidth(), top + view.getHeight());
		}
		DragEvent drag = new DragEvent();
		drag.x = motionX;
		drag.y = motionY;
		drag.xOffset = drag.offsetX = motionX - bounds.left;
		drag.yOffset = drag.offsetY = motionY - bounds.top;
		drag.dragOffsetX = drag.viewOffsetX = bounds.width() / 2f;
		drag.dragOffsetY = drag.viewOffsetY = bounds.height() / 2f;
		drag.dragView = new DragEvent.DragView(view, view);
		drag.dragItem = view.getTag();
		drag.dragInfo = info;
		drag.source = source;
		drag.action = dragAction;
		currentDrag = drag;

		if (sceneDraw && AppState.sceneRenderer != null && AppState.sceneRenderer.getSceneLayout() != null) {
			AppState.sceneRenderer.getSceneLayout().setSceneProvider(this);
		}
		for (Object listener : new ArrayList(dragListeners)) {
			((DragListener) listener).onDragStart(source, info, dragAction);
		}
		for (Object zone : new ArrayList(dropZones)) {
			if (zone instanceof DragListener && !dragListeners.contains(zone)) {
				((DragListener) zone).onDragStart(source, info, dragAction);
			}
		}
		handleMove(motionX, motionY);
		return true;
	}

	/** Makes the dragged view follow the pointer from now on. */
	public void activate() {
		moveView = true;
	}

	public boolean onInterceptTouchEvent(TouchEvent ev) {
		motionX = ev.getTouchX();
		motionY = ev.getTouchY();
		return dragging;
	}

	public boolean onTouchEvent(TouchEvent ev) {
		if (!dragging) {
			return false;
		}
		motionX = ev.getTouchX();
		motionY = ev.getTouchY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			handleMove(motionX, motionY);
			break;
		case MotionEvent.ACTION_UP:
			handleMove(motionX, motionY);
			drop(motionX, motionY);
			break;
		case MotionEvent.ACTION_CANCEL:
			cancelDrag();
			break;
		default:
			break;
		}
		return true;
	}

	private void handleMove(float x, float y) {
		DragEvent drag = currentDrag;
		drag.x = x;
		drag.y = y;
		if (moveView) {
			dragView.translateCanvasTo(startTranslateX + Camera.pixelsToGl(x - startX),
					startTranslateY - Camera.pixelsToGl(y - startY));
		}
		DropTarget target = findDropTarget(x, y);
		if (target != lastTarget) {
			if (lastTarget != null) {
				lastTarget.onDragExit(drag, target);
			}
			if (target != null) {
				target.onDragEnter(drag);
			}
			lastTarget = target;
		}
		if (target != null) {
			target.onDragOver(drag);
		}
		checkScrollArea(target, x, y);
	}

	private DropTarget findDropTarget(float x, float y) {
		if (touchBounds != null && touchBounds.contains(x, y)) {
			for (int i = dropZones.size() - 1; i >= 0; i--) {
				Object zone = dropZones.get(i);
				if (zone instanceof DropTarget && hits((DropTarget) zone, x, y)) {
					return (DropTarget) zone;
				}
			}
		}
		for (int i = dropTargets.size() - 1; i >= 0; i--) {
			DropTarget target = (DropTarget) dropTargets.get(i);
			if (!dropZones.contains(target) && hits(target, x, y)) {
				return target;
			}
		}
		return null;
	}

	private boolean hits(DropTarget target, float x, float y) {
		hitRect.setEmpty();
		target.getHitRect(hitRect);
		return hitRect.contains(x, y);
	}

	private void checkScrollArea(DropTarget target, float x, float y) {
		float zone = SCROLL_ZONE_DP * Camera.scale;
		float width = sizeProvider != null ? sizeProvider.getWidth() : Camera.screenWidth;
		boolean inHeight = sizeProvider == null || y < sizeProvider.getHeight();
		int state = SCROLL_NONE;
		if ((target instanceof DragScroller || target instanceof DragControllerListener) && inHeight) {
			if (x < zone) {
				state = SCROLL_LEFT;
			} else if (x > width - zone) {
				state = SCROLL_RIGHT;
			}
		}
		if (state == scrollState && target == scrollTarget) {
			return;
		}
		exitScrollArea();
		if (state != SCROLL_NONE) {
			scrollState = state;
			scrollTarget = target;
			if (target instanceof DragScroller) {
				if (state == SCROLL_LEFT) {
					((DragScroller) target).onEnterScrollLeft();
				} else {
					((DragScroller) target).onEnterScrollRight();
				}
			} else {
				((DragControllerListener) target).onEnterScrollArea();
			}
			handler.postDelayed(scrollRunnable, SCROLL_DELAY);
		}
	}

	private void performScroll() {
		boolean scrolled;
		if (scrollTarget instanceof DragScroller) {
			DragScroller scroller = (DragScroller) scrollTarget;
			scrolled = scrollState == SCROLL_LEFT ? scroller.scrollLeft() : scroller.scrollRight();
		} else {
			DragControllerListener listener = (DragControllerListener) scrollTarget;
			scrolled = scrollState == SCROLL_LEFT ? listener.scrollLeft() : listener.scrollRight();
			if (!scrolled) {
				listener.onScrollAreaIdle();
			}
		}
	}

	private void exitScrollArea() {
		handler.removeCallbacks(scrollRunnable);
		if (scrollState != SCROLL_NONE && scrollTarget != null) {
			if (scrollTarget instanceof DragScroller) {
				((DragScroller) scrollTarget).onExitScrollArea();
			} else {
				((DragControllerListener) scrollTarget).onExitScrollArea();
			}
		}
		scrollState = SCROLL_NONE;
		scrollTarget = null;
	}

	private void drop(float x, float y) {
		DragEvent drag = currentDrag;
		DropTarget target = findDropTarget(x, y);
		boolean accepted = false;
		if (target != null) {
			target.onDragExit(drag, target);
			if (target.acceptDrop(drag)) {
				target.onDrop(drag);
				accepted = true;
			}
		}
		lastTarget = null;
		endDrag(target, accepted);
	}

	/** Ends the drag with no drop. */
	public void cancelDrag() {
		if (!dragging) {
			return;
		}
		if (lastTarget != null) {
			lastTarget.onDragExit(currentDrag, null);
			lastTarget = null;
		}
		endDrag(null, false);
	}

	private void endDrag(DropTarget target, boolean success) {
		exitScrollArea();
		dragging = false;
		dropAccepted = success;
		DragSource source = currentDrag.source;
		if (source != null) {
			source.onDropCompleted(target, success);
		}
		for (Object listener : new ArrayList(dragListeners)) {
			((DragListener) listener).onDragEnd(success);
		}
		for (Object zone : new ArrayList(dropZones)) {
			if (zone instanceof DragListener && !dragListeners.contains(zone)) {
				((DragListener) zone).onDragEnd(success);
			}
		}
		if (sceneDraw && AppState.sceneRenderer != null && AppState.sceneRenderer.getSceneLayout() != null) {
			AppState.sceneRenderer.getSceneLayout().clearSceneProvider();
		} else {
			finish();
		}
		dragView = null;
	}
}
