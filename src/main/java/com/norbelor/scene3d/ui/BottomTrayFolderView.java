package com.norbelor.scene3d.ui;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;

import com.lannonia.Camera;
import com.lannonia.GlMatrixManager;
import com.bravotix.ShaderManager;
import com.gl.engine.view.GLBaseView;
import com.c.a.f.shape.FboViewGroup;
import com.ui.folder.anim.CardGroup;
import com.ui.folder.anim.CardStackView;
import com.ui.folder.anim.FolderView;
import com.ui.folder.anim.StackItem;
import com.norbelor.scene3d.dragdrop.DragEvent;
import com.norbelor.scene3d.factory.ViewFactory;
import com.norbelor.scene3d.utils.log.Logger;

import java.util.ArrayList;

/**
 * bottom tray and window view of tm folder view.
 */
public class BottomTrayFolderView extends FolderContent {

	private CardGroup trayView;
	private ArrayList drawItems;
	private float bottomLimit;
	private PointF startPoint;
	private PointF endPoint;

	private float pageOffset = -1;
	private RectF trayBounds;
	private float trayTop;
	private float extraHeight;

	public BottomTrayFolderView(FboViewGroup parent) {
		super(parent);
	}

	@Override
	protected void updateRects(float trayTop) {
		float top = trayTop;
		// The content area is four rows tall; for example, appIconHeight 100 and cellHeight 20 give bottom
		// = top + 480.
		float bottom = top + (1 * (appIconHeight + cellHeight)) * 4;
		// bounds spans the full width down to the available height. dragRect is inset by half
		// an item width on each side.
		contentRect = new RectF(0, top, Camera.screenWidth,
				Camera.getAvailableHeight());
		dragRect = new RectF(sideMargin * 0.5f, top, Camera.screenWidth
				- sideMargin * 0.5f, bottom);

		// trayBounds is dragRect in GL coordinates; drawChildViews compares child positions
		// against it.
		trayBounds = new RectF(Camera.toGlX(dragRect.left),
				Camera.toGlY(dragRect.top),
				Camera.toGlX(dragRect.right),
				Camera.toGlY(dragRect.bottom));

		// trayTop moves to the bottom of the content, and extraHeight is whatever available height
		// lies below it.
		this.trayTop = bottom;
		extraHeight = Camera.getAvailableHeight() - this.trayTop;
		float height = getAppIconHeight() + getCellHeight();

		// bottomLimit is trayBounds.bottom minus two padded item heights. It bounds the band where
		// views sit on their tray cards.
		bottomLimit = trayBounds.bottom - height * 2;

	}

	@Override
	public ArrayList getVisibleViews() {
		ArrayList lists = null;
		// Returns null when there are no itemViews. Otherwise at most getAnimationThreshold views are
		// returned, and the add icon takes a slot only if one is free.
		if (itemViews == null) {
			lists = null;
		} else {
			lists = new ArrayList();
			int max = getAnimationThreshold();
			int limit = Math.min(itemViews.size(), max);
			for (int i = 0; i < limit; ++i) {
				lists.add((GLBaseView) itemViews.get(i));
			}
			if (addMoreView != null && lists.size() < max) {
				lists.add(addMoreView);
			}
			if (Logger.isEnabled())Logger.debug("visible view size:" + lists.size());
		}
		return lists;
	}

	@Override
	public PointF getAnchorPoint() {
		// The points are reused across calls. startPoint.y is in GL units, while endPoint stays in
		// screen units for ensureTrayView.
		if (startPoint == null)
			startPoint = new PointF();
		if (endPoint == null)
			endPoint = new PointF();
		startPoint.x = 0;
		startPoint.y = Camera.toGlY(trayTop + extraHeight * 0.5f);
		endPoint.x = Camera.screenWidth * 0.5f;
		endPoint.y = trayTop + extraHeight * 0.5f;
		return startPoint;
	}

	@Override
	public void onDraw() {

		// The tray is drawn before the itemViews.
		if (trayView != null) {
			trayView.translateCanvasTo(translateCanvasX, 0);
			trayView.onDraw();
		}
		super.onDraw();
	}

	/**
	 * Draws the itemViews from last to first; views scrolling below the
	 * content area fold into the matching card of the tray stack.
	 */
	@Override
	protected void drawChildViews() {
		float baseOffset = scrollOffset;
		FolderView view;
		int limit = itemViews.size();
		// Starting at itemViews.size() draws the add icon first, then the itemViews from last to
		// first.
		for (int index = limit; index >= 0; --index) {
			if (index == itemViews.size()) {
				view = addMoreView;
			} else {
				view = (FolderView) itemViews.get(index);
			}
			if (view == null || !view.isAllowDrawFromParent()) {
				continue;
			}
			// The column picks the matching tray card, so drawItems needs at least
			// getColumnCount() entries.
			int column = index % getColumnCount();
			if (column >= 0) {
				float scale, rotation, progress;
				// drawItems is taken lazily from the tray view, which is created if needed.
				if (drawItems == null) {
					drawItems = ((CardStackView) attachCardGroup(null).getContent())
							.getItems();
				}
				StackItem item = (StackItem) drawItems.get(column);
				float alpha;
				float offsetX, offsetY;
				// A view spanning trayBounds.top is drawn unchanged.
				if (view.getTop() + baseOffset > trayBounds.top
						&& view.getBottom() + baseOffset < trayBounds.top) {
					rotation = 0.0f;
					progress = 1.0f;
					alpha = 1.0f;
					scale = 1.0f;
					offsetY = 0.0f;
					offsetX = 0.0f;
				} else if (view.getTop() + baseOffset >= trayBounds.bottom
						&& view.getBottom() + baseOffset <= trayBounds.bottom) {
					// pageOffset counts the height units by which the view's top lies past
					// trayBounds.bottom.
					pageOffset = (view.getTop() + baseOffset - trayBounds.bottom)
							/ view.getHeightUnit();
					float staggered = pageOffset;
					// Columns are staggered: at pageOffset 0.4, columns 0, 1 and 2 get 0.667,
					// 0.333 and 0. Columns from 3 on behave like column 0.
					if (column == 0) {
						staggered *= 1.6665f;
					} else if (column == 1) {
						staggered = staggered * 1.6665f - 0.3333f;
					} else if (column == 2) {
						staggered = staggered * 1.6665f - 0.6666f;
					}
					// progress is clamped to 0..1. The scale grows from the card's scale to 1, the
					// offset toward the card shrinks to 0, and the rotation reaches 360 degrees.
					progress = Math.max(0.0f, Math.min(staggered, 1.0f));
					scale = item.scale + (1.0f - item.scale) * progress;
					float targetX = Camera.toGlX(item.getX() + item.width * 0.5f);
					float itemY = item.getY();
					float targetY = Camera.toGlY(item.height * 0.5f + itemY);
					offsetX = (targetX - view.getIcon().getCenterX()) * (1.0f - progress);
					offsetY = (targetY - (view.getIcon().getCenterY() + baseOffset))
							* (1.0f - progress);
					rotation = 360.0f * progress;
					alpha = 1.0f;
				} else if (view.getTop() + baseOffset < trayBounds.bottom
						&& view.getBottom() + baseOffset >= bottomLimit) {
					scale = item.scale;
					float targetX = Camera.toGlX(item.getX() + item.width * 0.5f);
					float itemY = item.getY();
					float targetY = Camera.toGlY(item.height * 0.5f + itemY);
					offsetX = targetX - view.getIcon().getCenterX();
					offsetY = targetY - (view.getIcon().getCenterY() + baseOffset);
					rotation = 0.0f;
					progress = 0.0f;
					alpha = 1.0f;
				} else if (view.getTop() + baseOffset < trayBounds.bottom) {
					rotation = 0.0f;
					progress = 1.0f;
					alpha = 0.0f;
					scale = 1.0f;
					offsetY = 0.0f;
					offsetX = 0.0f;
				} else {
					rotation = 0.0f;
					progress = 1.0f;
					alpha = 1.0f;
					scale = 1.0f;
					offsetY = 0.0f;
					offsetX = 0.0f;
				}

				GlMatrixManager.pushMatrix();
				// Identity translate, scale and rotate values are skipped.
				if (offsetX != 0.0f || offsetY != 0.0f) {
					GlMatrixManager.translate(offsetX, offsetY, 0.0f);
				}
				if (scale != 1.0f) {
					GlMatrixManager.scaleAround(scale, scale, 1.0f, 1.0f, 1.0f, 1.0f,
							view.getCenterX(), view.getCenterY(), view.getZ());
				}

				if (rotation != 0.0f) {
					GlMatrixManager.rotateAroundAxis(view.getCenterX(),
							view.getCenterY(), 0.0f, 0.0f, 0.0f, -1.0f, rotation);
				}

				// The shader is refreshed after the transforms and again after the pop, so every
				// view starts from the restored matrix.
				ShaderManager
						.refreshCurrent();

				if (alpha != 0) {
					// Only views at full alpha are overridden, so a fading view keeps its own
					// alpha; the label's alpha follows progress.
					if (view.getAlpha() == 1) {
						view.setAlpha(alpha);
					}
					if (view.getText() != null) {
						view.getText().setAlpha(progress);
					}
					view.onDraw();
				}

				GlMatrixManager.popMatrix();

				ShaderManager
						.refreshCurrent();

			}
		}
	}

	@Override
	public void onRelease() {
		// A fresh tray view is created straight after release.
		super.onRelease();
		if (trayView != null) {
			trayView.onDestroy();
			trayView = null;
		}
		attachCardGroup(null);
	}

	@Override
	public CardGroup attachCardGroup(CardGroup content) {
		if (trayView == null) {
			// getAnchorPoint fills endPoint, which gives the tray's position.
			this.getAnchorPoint();
			trayView = ViewFactory.createFolderViewAt(glInfo, null,
					endPoint.x, endPoint.y - getTopOffset()*0.5f);
			trayView.setCanRecycleBmp(true);
			trayView.translateCanvasOffset(translateCanvasX,
					translateCanvasY);
			drawItems = ((CardStackView) trayView.getContent()).getItems();
			// A new tray starts with an empty bitmap array.
			clearState();
		}
		return trayView;
	}

	@Override
	public CardGroup getCardGroup() {
		return trayView;
	}

	@Override
	public void onPackageChanged(String newTitle) {
		// Null or blank titles are ignored and logged.
		if (newTitle == null || "".equals(newTitle.trim())) {
			if (Logger.isEnabled())Logger.debug("update title fail.this newTitle = "
					+ newTitle);
		} else {
			if (trayView != null) {
				trayView.getTitleLabel().setText(newTitle);
			} else {
				if (Logger.isEnabled())Logger.debug("update title fail.tmFolderBottomTrayView = null");
			}
		}
	}

	@Override
	protected void setChildrenAlpha(float alpha) {
		super.setChildrenAlpha(alpha);
		if (trayView != null) {

			trayView.setAlpha(alpha);
		}
	}

	@Override
	public int getAnimationThreshold() {
		// Four rows of columns, matching the four-row content height in updateBounds.
		return getColumnCount() * 4;
	}

	@Override
	public float getMaxScroll() {
		float scrollExtent = super.getMaxScroll();
		// Applies only when the itemViews overflow four rows. With 3 columns and 14 itemViews,
		// (14-12-1)/3+1 = 1 extra row of appIconHeight+cellHeight is added.
		if (getChildCount() > getAnimationThreshold()) {
			if (scrollExtent > 0) {
				scrollExtent += extraHeight;
			} else {
				scrollExtent += (((getChildCount() - getAnimationThreshold() - 1)
						/ getColumnCount() + 1)
						* (appIconHeight + cellHeight));
			}
		}

		return scrollExtent;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (trayView != null) {
			trayView.onDestroy();
			trayView = null;
		}
	}

	@Override
	public void clearState() {
		if (trayView != null) {
			trayView.setBitmaps(new Bitmap[] {});
		}
	}

	@Override
	protected boolean isBelowDragArea(DragEvent event) {
		// Allows half a cell of slack below the content. A drag that stays above that line sets
		// dragLeftFolder.
		boolean result = (event.y > (dragRect.bottom + appIconHeight * 0.5f));
		if (startDragFromExternal && !result) {
			dragLeftFolder = true;
		}
		return result;
	}
}
