package com.norbelor.scene3d.dragdrop;

import com.gl.engine.view.GLBaseView;

/**
 * State of the running drag handed to drop targets. Positions are screen pixels: x, y is the
 * pointer; x - xOffset (and x - offsetX) is the left edge of the dragged view, and adding
 * dragOffsetX (and viewOffsetX) gives its center; the same holds for y.
 */
public class DragEvent {
	public float x;
	public float y;
	public float xOffset;
	public float yOffset;
	public float dragOffsetX;
	public float dragOffsetY;
	public float offsetX;
	public float offsetY;
	public float viewOffsetX;
	public float viewOffsetY;
	/** The dragged view. */
	public DragView dragView;
	/** The dragged view's tag. */
	public Object dragItem;
	/** The info handed to startDrag. */
	public Object dragInfo;
	public DragSource source;
	int action;

	public int getAction() {
		return action;
	}

	/**
	 * The view that follows the pointer and the view the drag started from.
	 */
	public static class DragView {
		final GLBaseView view;
		final GLBaseView origin;

		DragView(GLBaseView view, GLBaseView origin) {
			this.view = view;
			this.origin = origin;
		}

		public GLBaseView getView() {
			return view;
		}

		/** The view the drag started from, which holds the dragged item's place. */
		public GLBaseView getBounds() {
			return origin;
		}
	}
}
