/*
 * Hosts a three-page carousel in the lower 45% of the screen and drives it from a PageScroller.
 * The pages are a WidgetPanel, a ThemeView and a ThemeGridView, in that order. On each draw, the
 * scroller's position change since the last frame is converted to GL units and passed to the
 * pager. Touches below 60% of screen height go to both the scroller and the pager, and touches
 * above it go to the pager only. Scroller callbacks are forwarded to the pager while it exists.
 * lastPosition is read and written only while holding the scroller's lock.
 */
package com.norbelor.scene3d.ui;

import android.annotation.SuppressLint;
import android.graphics.Rect;

import com.lannonia.Camera;
import com.lannonia.GlMatrixManager;
import com.c.a.touch.TouchEvent;
import com.c.a.f.shape.FboViewGroup;
import com.norbelor.launcher.paging.PageProvider;
import com.norbelor.launcher.paging.PageScrollListener;
import com.norbelor.launcher.paging.PageScroller;

public class WidgetScene extends FboViewGroup implements PageProvider,
        PageScrollListener, PageSelectionListener {
    private WidgetPanel scene;
    private ThemeView overlay;
    private ThemeGridView panel;
    private PageCarousel pager;
    private PageScroller scroller;
    /**
     * Scroll position from the last frame or page jump; onDraw subtracts it from the current
     * position to get the per-frame delta.
     */
    private int lastPosition;
    private Rect bounds;

    public WidgetScene() {
        bounds = null;
        scroller = new PageScroller(GlMatrixManager.appContext, this);
        scroller.setPageListener(this);
        // The top edge sits at 55% of screen height: with a 2000-pixel screen the bounds run from
        // 1100 to 2000, so they are 900 pixels tall.
        float topOffset = Camera.screenHeight * 0.55f;
        bounds = new Rect(0, (int) topOffset, Camera.screenWidth, Camera.screenHeight);
        layout(0, topOffset, bounds.width(), bounds.height());
        pager = new PageCarousel(this, this);
        pager.addMenuItems();
        scene = new WidgetPanel();
        pager.addPage(scene);
        overlay = new ThemeView();
        pager.addPage(overlay);
        panel = new ThemeGridView();
        pager.addPage(panel);
        // Page 0 is selected without animation, then shifted a full screen width aside and hidden.
        pager.selectPage(0, false);
        pager.getCurrentPage().setOffset(Camera.screenWidth);
        pager.getCurrentPage().setVisible(false);
        getHost().setPressStateListener(pager);
    }

    public void refreshPages() {
        if (overlay != null) {
            overlay.refreshThemes();
        }
        if (scene != null) {
            scene.rebuildPages();
        }
        if (panel != null) {
            panel.refreshIfStale();
        }
    }

    public void resetRefresh() {
        if (overlay != null) {
            overlay.resetLastRefresh();
        }
    }

    public void resumePages() {
        // Only the first two pages are resumed; the grid page at index 2 is not.
        pager.getPage(0).onResume();
        pager.getPage(1).onResume();
        pager.refreshLayout();
    }

    public void setShowingPage(int showingPage) {
        if (pager != null) {
            pager.setPageVisibility(showingPage);
        }
        // Any page other than 1 also resets the scroller to page 0.
        if (showingPage != 1) {
            scroller.setCurrentPage(0);
        }
    }

    public void setPagerState(int state) {
        if (pager != null) {
            pager.setState(state);
        }
    }

    public void setTransitionProgress(float progress) {
        if (pager != null) {
            pager.setTransitionProgress(progress);
        }
    }

    public boolean isActive() {
        return true;
    }

    @Override
    @SuppressLint("WrongCall")
    public void onDraw() {
        super.onDraw();
        int curX;
        float dx;
        // Locked so that the position delta and lastPosition change together, never interleaved
        // with onPageSelected, which takes the same lock.
        synchronized (scroller) {
            scroller.computeScroll();
            curX = scroller.getScrollPosition();
            dx = curX - lastPosition;
            lastPosition = curX;
        }
        float glDx = 0;
        // A zero delta leaves glDx at 0; otherwise the delta is negated before conversion, so
        // content moves against the scroll direction.
        if (Math.round(dx) != 0) {
            glDx = Camera.pixelsToGl(-dx);
        }
        if (pager != null) {
            pager.drawWithOffset(curX, glDx);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pager != null) {
            pager.onDestroy();
            pager = null;
        }
        scroller = null;
    }

    @Override
    public boolean isEventIn(float x, float y) {
        if (bounds == null) {
            return false;
        }
        // Float coordinates are truncated to int before the rectangle test.
        return bounds.contains((int) x, (int) y);
    }

    @Override
    public boolean handleTouchEvent(TouchEvent e) {
        boolean result = false;
        // The split is (screenHeight / 2) * 1.2, which is 1200 for a 2000-pixel screen; below it,
        // the scroller's result is returned while the pager still receives the event.
        if (e.getPositionY() > ((Camera.screenHeight / 2) * 1.2f)) {
            result = scroller.handleTouchEvent(e);
            pager.handleTouchEvent(e);
        } else {
            result = pager.handleTouchEvent(e);
        }
        return result;
    }

    @Override
    public boolean handleInterceptTouchEvent(TouchEvent e) {
        boolean result = false;
        // In the lower region interception is always claimed, and the pager is given the
        // scroller's current position as a drag with zero offset.
        if (e.getPositionY() > ((Camera.screenHeight / 2) * 1.2f)) {
            result = true;
            scroller.interceptTouchEvent(e);
            pager.handleInterceptTouchEvent(e);
            pager.onPageDragged(scroller.getScrollPosition(), 0);
        } else {
            result = pager.handleInterceptTouchEvent(e);
        }
        return result;
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (pager != null) {
            pager.onDragStateChanged(state);
        }
    }

    @Override
    public void onPageSettled(int curPage, int nextPage) {
        if (pager != null) {
            pager.onPageSettled(curPage, nextPage);
        }
    }

    @Override
    public void onPageSelected(int curPage, int nextPage) {
        if (pager != null) {
            pager.updatePageState(nextPage);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset) {
        if (pager != null) {
            pager.onPageDragged(position, positionOffset);
        }
    }

    @Override
    public int getPageCount() {
        // Reports a single page once the pager is gone.
        return pager == null ? 1 : pager.getPageCount();
    }

    @Override
    public int getPageWidth() {
        // Pager progress is rounded to the nearest int: 719.6 gives 720, while 0.3 gives 0 and
        // falls back to screen width, as does a missing pager.
        int best = (int) (pager == null ? 0 : (pager.getPageProgress() + 0.5f));
        return best == 0 ? Camera.screenWidth : best;
    }

    @Override
    public void onPageSelected(int page) {
        // Jumps the scroller and resyncs lastPosition, so the next onDraw sees no delta from the
        // jump.
        synchronized (scroller) {
            scroller.setCurrentPage(page);
            scroller.computeScroll();
            lastPosition = scroller.getScrollPosition();
        }
    }

    @Override
    public void onScrollStart() {
    }

    @Override
    public void onScrollUpdate() {
    }
}
