/*
 * Keeps the row of page dots in step with the content view. When the page count changes,
 * selectPage rebuilds the children: it adds PageIndicators from IndicatorFactory or removes
 * trailing ones, lays out every dot again and resizes the container to span them. It then moves
 * the selected state so that dots fade their highlight in or out. Clicking a dot scrolls the
 * content view to that page, and window rect changes lay out the dots again while initPending is
 * set.
 */
package com.norbelor.scene3d.ui.indicator;

import android.graphics.Rect;
import android.graphics.RectF;

import com.lannonia.Camera;
import com.c.a.touch.ClickListener;
import com.c.a.touch.RayPicker;
import com.c.a.touch.TouchHandler;
import com.c.a.touch.TouchTarget;
import com.gl.engine.view.GLBaseView;
import com.c.a.f.shape.FboViewGroup;
import com.norbelor.scene3d.AppState;
import com.norbelor.scene3d.screen.layout.WindowRectListener;
import com.norbelor.scene3d.ui.Workspace;

/**
 * A row of indicator dots, one child per page. pageCount holds the page count the row was built
 * for.
 */
public class IndicatorContainer extends FboViewGroup implements ClickListener, WindowRectListener {
    int pageCount;
    /**
     * The dot currently marked selected; it is null until the first selectChild finds a child.
     */
    BaseIndicator selectedChild = null;

    /**
     * Lays out each child again at its own index for the stored pageCount. Every child must be a
     * BaseIndicator.
     */
    public void refreshChildren() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            ((BaseIndicator) this.mChildGLViews.get(i)).layoutDots(this.pageCount, i);
        }
        if (childCount > 0) {
            layoutBounds();
        }
    }

    public void selectPage(int pageIndex, int pageCount) {
        // A stored count of 0 always takes the rebuild path, even when the new count is also 0.
        if (this.pageCount != pageCount || this.pageCount == 0) {
            this.pageCount = pageCount;
            ensureChildCount(this.pageCount);
            selectChild(pageIndex);
            return;
        }
        selectChild(pageIndex);
    }

    private void ensureChildCount(int pageCount) {
        int childCount = getChildCount();
        // With zero pages and no children, nothing is added or removed.
        if (pageCount > 0 || childCount > 0) {
            if (childCount <= pageCount) {
                // Example: with 3 children and 5 pages, the 3 existing dots are laid out again for
                // 5, then indices 3 and 4 are created.
                refreshChildren();
                for (int i = childCount; i < pageCount; i++) {
                    BaseIndicator indicator = IndicatorFactory.create(this, pageCount, i);
                    TouchHandler host = indicator.getHost();
                    getHost().addChild(host);
                    host.setParent(getHost());
                    host.setClickListener(this);
                }
            } else {
                // Example: with 5 children and 3 pages, indices 4 and 3 are removed, then the
                // remaining three are laid out again.
                while (getChildCount() > pageCount) {
                    int index = getChildCount() - 1;
                    removeChild(getChildBufferViewAt(index));
                }
                refreshChildren();
            }
        }
        // layoutBounds reads the first and last child, so it runs only when children exist.
        if (getChildCount() > 0) {
            layoutBounds();
        }
    }

    private void layoutBounds() {
        // Dot bounds are in GL units and are converted to pixels before the padding is applied.
        GLBaseView firstChild = (GLBaseView) this.mChildGLViews.get(0);
        GLBaseView lastChild = (GLBaseView) this.mChildGLViews.get(this.mChildGLViews.size() - 1);
        float padding = Camera.applyUnitScale(10.0f);
        float vPadding = Camera.applyUnitScale(15.0f);
        // Bounds span the first to the last dot, padded by 10 units horizontally and 15
        // vertically.
        RectF newRect = new RectF(Camera.toPixelX(firstChild.getLeft()) - padding, Camera.toPixelY(firstChild.getTop()) - vPadding, Camera.toPixelX(lastChild.getRight()) + padding, Camera.toPixelY(lastChild.getBottom()) + vPadding);
        layout(newRect);
    }

    private void selectChild(int pageIndex) {
        // Selecting the dot that is already selected does nothing, so its fade-in is not
        // restarted.
        if (this.selectedChild != null && this.selectedChild.getDotIndex() == pageIndex && this.selectedChild.isSelected()) {
            return;
        }
        int oldPage;
        if (this.selectedChild == null) {
            oldPage = -1;
        } else {
            oldPage = this.selectedChild.getDotIndex();
        }
        // A destroyed previous dot gets no onPageLeave, but it is still replaced below.
        if (!(this.selectedChild == null || this.selectedChild.isDestroied())) {
            this.selectedChild.onPageLeave(oldPage, pageIndex);
            this.selectedChild = null;
        }
        // If getChildBufferViewAt yields null, no dot gets onPageEnter and selectedChild stays
        // null.
        this.selectedChild = (BaseIndicator) getChildBufferViewAt(pageIndex);
        if (this.selectedChild != null) {
            this.selectedChild.onPageEnter(oldPage, pageIndex);
        }
    }

    @Override
    public boolean isEventIn(float touchX, float touchY) {
        // In edit mode, hits are tested with RayPicker against the current box instead of the
        // inherited check.
        if (!Workspace.editMode) {
            return super.isEventIn(touchX, touchY);
        }
        RayPicker.pick(touchX, touchY);
        return RayPicker.hitsBounds(touchX, touchY, getCurrBox());
    }

    @Override
    public void onClick(TouchTarget target) {
        // The clicked target's position among the children is the page index. A target not in the
        // list gives -1 and is ignored.
        int index = this.mChildGLViews.indexOf(target);
        if (index >= 0) {
            AppState.sceneRenderer.getSceneLayout().getContentView().scrollToPage(index);
        }
    }

    @Override
    public void onWindowRectChanged(Rect boundingRect) {
        if (AppState.sceneRenderer.getSceneLayout().getContentView().initPending) {
            refreshChildren();
        }
    }
}
