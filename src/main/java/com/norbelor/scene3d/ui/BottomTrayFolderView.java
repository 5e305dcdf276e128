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

	public BottomTrayFolderView(FboViewGroup parent) {
		super(parent);
	}

	@Override
	public float getContentHeight() {
		return super.getContentHeight();
	}

	@Override
	protected void updateBounds(float trayTop) {
		float top = trayTop;
		// The content area is four rows tall; for example, cellSize 100 and cellGap 20 give bottom
		// = top + 480.
		float bottom = top + (1 * (cellSize + cellGap)) * 4;
		// bounds spans the full width down to the available height. contentBounds is inset by half
		// an item width on each side.
		bounds = new RectF(0, top, Camera.screenWidth,
				Camera.getAvailableHeight());
		contentBounds = new RectF(itemWidth * 0.5f, top, Camera.screenWidth
				- itemWidth * 0.5f, bottom);

		// trayBounds is contentBounds in GL coordinates; drawChildViews compares child positions
		// against it.
		trayBounds = new RectF(Camera.toGlX(contentBounds.left),
				Camera.toGlY(contentBounds.top),
				Camera.toGlX(contentBounds.right),
				Camera.toGlY(contentBounds.bottom));

		// trayTop moves to the bottom of the content, and extraHeight is whatever available height
		// lies below it.
		this.trayTop = bottom;
		extraHeight = Camera.getAvailableHeight() - this.trayTop;
		float height = getItemHeight() + padding;

		// bottomLimit is trayBounds.bottom minus two padded item heights. It bounds the band where
		// views sit on their tray cards.
		bottomLimit = trayBounds.bottom - height * 2;

	}

	@Override
	public ArrayList getVisibleViews() {
		ArrayList lists = null;
		// Returns null when there are no children. Otherwise at most getMaxVisibleCount views are
		// returned, and the add icon takes a slot only if one is free.
		if (children == null) {
			lists = null;
		} else {
			lists = new ArrayList();
			int max = getMaxVisibleCount();
			int limit = Math.min(children.size(), max);
			for (int i = 0; i < limit; ++i) {
				lists.add((GLBaseView) children.get(i));
			}
			if (addIconView != null && lists.size() < max) {
				lists.add(addIconView);
			}
			if (Logger.isEnabled())Logger.debug("visible view size:" + lists.size());
		}
		return lists;
	}

	@Override
	public PointF getOffset() {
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

		// The tray is drawn before the children.
		if (trayView != null) {
			trayView.translateCanvasTo(translateCanvasX, 0);
			trayView.onDraw();
		}
		super.onDraw();
	}

	@Override
	public void setViewSize(float width, float height) {
		super.setViewSize(width, height);
	}

	/**
	 * Draws the children from last to first; views scrolling below the
	 * content area fold into the matching card of the tray stack.
	 */
	@Override
	protected void drawChildViews() {
		float baseOffset = scrollOffset;
		FolderView v;
		int limit = children.size();
		// Starting at children.size() draws the add icon first, then the children from last to
		// first.
		for (int index = limit; index >= 0; --index) {
			if (index == children.size()) {
				v = addIconView;
			} else {
				v = (FolderView) children.get(index);
			}
			if (v == null || !v.isAllowDrawFromParent()) {
				continue;
			}
			// The column picks the matching tray card, so drawItems needs at least
			// getColumnCount() entries.
			int column = index % getColumnCount();
			if (column >= 0) {
				float ma, deg, progress;
				// drawItems is taken lazily from the tray view, which is created if needed.
				if (drawItems == null) {
					drawItems = ((CardStackView) ensureTrayView(null).getContent())
							.getItems();
				}
				StackItem item = (StackItem) drawItems.get(column);
				float alpha;
				float atanx, atany;
				// A view spanning trayBounds.top is drawn unchanged.
				if (v.getTop() + baseOffset > trayBounds.top
						&& v.getBottom() + baseOffset < trayBounds.top) {
					deg = 0.0f;
					progress = 1.0f;
					alpha = 1.0f;
					ma = 1.0f;
					atany = 0.0f;
					atanx = 0.0f;
				} else if (v.getTop() + baseOffset >= trayBounds.bottom
						&& v.getBottom() + baseOffset <= trayBounds.bottom) {
					// pageOffset counts the height units by which the view's top lies past
					// trayBounds.bottom.
					pageOffset = (v.getTop() + baseOffset - trayBounds.bottom)
							/ v.getHeightUnit();
					float a = pageOffset;
					// Columns are staggered: at pageOffset 0.4, columns 0, 1 and 2 get 0.667,
					// 0.333 and 0. Columns from 3 on behave like column 0.
					if (column == 0) {
						a *= 1.6665f;
					} else if (column == 1) {
						a = a * 1.6665f - 0.3333f;
					} else if (column == 2) {
						a = a * 1.6665f - 0.6666f;
					}
					// progress is clamped to 0..1. The scale grows from the card's alpha to 1, the
					// offset toward the card shrinks to 0, and the rotation reaches 360 degrees.
					progress = Math.max(0.0f, Math.min(a, 1.0f));
					ma = item.alpha + (1.0f - item.alpha) * progress;
					float targetX = Camera.toGlX(item.getX() + item.scaleX * 0.5f);
					float itemY = item.getY();
					float targetY = Camera.toGlY(item.scaleY * 0.5f + itemY);
					atanx = (targetX - v.getIcon().getCenterX()) * (1.0f - progress);
					atany = (targetY - (v.getIcon().getCenterY() + baseOffset))
							* (1.0f - progress);
					deg = 360.0f * progress;
					alpha = 1.0f;
				} else if (v.getTop() + baseOffset < trayBounds.bottom
						&& v.getBottom() + baseOffset >= bottomLimit) {
					ma = item.alpha;
					float targetX = Camera.toGlX(item.getX() + item.scaleX * 0.5f);
					float itemY = item.getY();
					float targetY = Camera.toGlY(item.scaleY * 0.5f + itemY);
					atanx = targetX - v.getIcon().getCenterX();
					atany = targetY - (v.getIcon().getCenterY() + baseOffset);
					deg = 0.0f;
					progress = 0.0f;
					alpha = 1.0f;
				} else if (v.getTop() + baseOffset < trayBounds.bottom) {
					deg = 0.0f;
					progress = 1.0f;
					alpha = 0.0f;
					ma = 1.0f;
					atany = 0.0f;
					atanx = 0.0f;
				} else {
					deg = 0.0f;
					progress = 1.0f;
					alpha = 1.0f;
					ma = 1.0f;
					atany = 0.0f;
					atanx = 0.0f;
				}

				GlMatrixManager.pushMatrix();
				// Identity translate, scale and rotate values are skipped.
				if (atanx != 0.0f || atany != 0.0f) {
					GlMatrixManager.translate(atanx, atany, 0.0f);
				}
				if (ma != 1.0f) {
					GlMatrixManager.scaleAround(ma, ma, 1.0f, 1.0f, 1.0f, 1.0f,
							v.getCenterX(), v.getCenterY(), v.getZ());
				}

				if (deg != 0.0f) {
					GlMatrixManager.rotateAroundAxis(v.getCenterX(),
							v.getCenterY(), 0.0f, 0.0f, 0.0f, -1.0f, deg);
				}

				// The shader is refreshed after the transforms and again after the pop, so every
				// view starts from the restored matrix.
				ShaderManager
						.refreshCurrent();

				if (alpha != 0) {
					// Only views at full alpha are overridden, so a fading view keeps its own
					// alpha; the label's alpha follows progress.
					if (v.getAlpha() == 1) {
						v.setAlpha(alpha);
					}
					if (v.getText() != null && v.getText().getAlpha() == 1) {
						v.getText().setAlpha(progress);
					}
					v.onDraw();
				}

				GlMatrixManager.popMatrix();

				ShaderManager
						.refreshCurrent();

			}
		}
	}

	@Override
	protected void releaseResources() {
		// A fresh tray view is created straight after release.
		super.releaseResources();
		if (trayView != null) {
			trayView.onDestroy();
			trayView = null;
		}
		ensureTrayView(null);
	}

	@Override
	public CardGroup ensureTrayView(CardGroup content) {
		if (trayView == null) {
			// getOffset fills endPoint, which gives the tray's position.
			this.getOffset();
			trayView = ViewFactory.createFolderViewAt(folder, null,
					endPoint.x, endPoint.y - getTopPadding()*0.5f);
			trayView.setCanRecycleBmp(true);
			trayView.translateCanvasOffset(translateCanvasX,
					translateCanvasY);
			drawItems = ((CardStackView) trayView.getContent()).getItems();
			// A new tray starts with an empty bitmap array.
			recycleBitmaps();
		}
		return trayView;
	}

	@Override
	public CardGroup getTrayView() {
		return trayView;
	}

	@Override
	public void setTitle(String newTitle) {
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
	protected void applyAlpha(float alpha) {
		super.applyAlpha(alpha);
		if (trayView != null) {

			trayView.setAlpha(alpha);
		}
	}

	@Override
	public int getMaxVisibleCount() {
		// Four rows of columns, matching the four-row content height in updateBounds.
		return getColumnCount() * 4;
	}

	@Override
	public float getScrollExtent() {
		float scrollExtent = super.getScrollExtent();
		// Applies only when the children overflow four rows. With 3 columns and 14 children,
		// (14-12-1)/3+1 = 1 extra row of cellSize+cellGap is added.
		if (getChildCount() > getMaxVisibleCount()) {
			if (scrollExtent > 0) {
				scrollExtent += extraHeight;
			} else {
				scrollExtent += (((getChildCount() - getMaxVisibleCount() - 1)
						/ getColumnCount() + 1)
						* (cellSize + cellGap));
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
	public void recycleBitmaps() {
		if (trayView != null) {
			trayView.setBitmaps(new Bitmap[] {});
		}
	}

	@Override
	protected boolean isBeyondBottom(DragEvent event) {
		// Allows half a cell of slack below the content. A drag that stays above that line sets
		// dismissRequested.
		boolean result = (event.y > (contentBounds.bottom + cellSize * 0.5f));
		if (dragging && !result) {
			dismissRequested = true;
		}
		return result;
	}
}
