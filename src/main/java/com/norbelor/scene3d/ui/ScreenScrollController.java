/*
 * Drives the page-flip animation drawn between workspace pages. Callers report paging through
 * onPageSwitching, onPageSwitched, onScroll and onScrollStateChanged, which update the current,
 * from and to pages and the scroll state. startScrollAnimation and startPageAnimation load a
 * PageFlip with the previous, current and next CellLayouts and start it. On each frame drawScreens
 * either releases the flip, lets it run, or draws the current page directly, then refreshes the
 * other pages' matrices. setLayoutConfig must come before the direction and loop checks, which
 * read the PageScroller.
 */
package com.norbelor.scene3d.ui;

import android.annotation.SuppressLint;
import android.util.Log;

import com.c.a.animation.GLAnimation;
import com.lannonia.Camera;
import com.c.a.f.shape.FboViewGroup;
import com.norbelor.launcher.paging.PageScroller;
import com.norbelor.scene3d.animation2.PageFlip;
import com.norbelor.scene3d.utils.log.Logger;

import java.util.ArrayList;

public class ScreenScrollController {
    /**
     * The PageFlip built in the constructor; set to null only by release.
     */
    private GLAnimation animator;
    private ArrayList cells;
    private PageScroller mLayoutConfig;
    /**
     * True until the first drawScreens call runs onInit on the animator.
     */
    private boolean mAnimReady;
    private boolean mAnimating = false;
    /**
     * Set by onScroll when deltaY is non-zero and cleared when a flip starts; onScreenScrollStop
     * reads it to decide whether to feed a synthetic scroll.
     */
    private boolean mScrolling;
    private int curPage;
    /**
     * Frames to count down before drawScreens notifies the animator; resetState sets it to 0.
     */
    private int mFrameCount = 0;
    /**
     * The page the flip is anchored on; a negative value skips the stop notification in
     * drawScreens.
     */
    private int mAtScreen;
    /**
     * Makes onScreenScrollStop fire once per scroll from drawScreens; cleared when the scroll
     * state returns to 0.
     */
    private boolean mNotifiedStop = false;
    private int mFromPage;
    private int mToPage;
    /**
     * True when a switch reports from and to both equal to the page already current.
     */
    private boolean mBackSamePage;
    /**
     * Last state from onScrollStateChanged; isAnimating treats 0 as idle, and drawScreens gives 1
     * its own branch.
     */
    private int mScrollState;

    public ScreenScrollController(ArrayList cells) {
        this.cells = cells;
        initAnimator();
    }

    private void initAnimator() {
        // Built with fixed arguments; mAnimReady defers its onInit to the first drawScreens frame.
        this.animator = new PageFlip(515, 5);
        this.mAnimReady = this.animator != null;
    }

    @SuppressLint({"WrongCall"})
    private void drawCell(int page, int redrawFrames) {
        // The wrap-around offset is applied before drawSelf and undone after, so the cell's canvas
        // translation is left as it was.
        float cellOffset = cellOffset(page);
        CellLayout cell = (CellLayout) this.cells.get(page);
        cell.translateCanvasOffset(cellOffset, 0.0f);
        cell.drawSelf();
        cell.translateCanvasOffset(-cellOffset, 0.0f);
    }

    public boolean isAnimating() {
        // Busy while the scroller is in any non-idle state or the flip is still running.
        return this.mScrollState != 0 || this.mAnimating;
    }

    @SuppressLint({"WrongCall"})
    public void drawScreens(int scrollOffset, int redrawFrames) {
        int current = this.curPage;
        // Runs onInit once, on the first frame after construction.
        if (this.mAnimReady) {
            this.mAnimReady = false;
            this.animator.onInit();
        }
        // While scrolling, or while a same-page switch has not gone idle, only onRelease is called
        // and the current page is not drawn directly.
        if (this.mScrollState == 1 || (this.mBackSamePage && this.mScrollState != 0)) {
            this.animator.onRelease();
        } else {
            if (this.mAnimating && this.animator != null) {
                // With the scroller idle, notifies 100 when mFrameCount is 0 or when decrementing
                // it reaches 0; e.g. mFrameCount 2 skips the first frame and notifies on the
                // second.
                if (this.mScrollState == 0 && (this.mFrameCount == 0 || (this.mFrameCount > 0 && (this.mFrameCount = this.mFrameCount - 1) == 0))) {
                    this.animator.onNotify(100);
                }
                // mAnimating follows the flip, so the direct draw resumes on the first frame after
                // it stops.
                this.mAnimating = this.animator.isRunning();
            }
            if (this.mAnimating) {
                if (this.animator != null) {
                    this.animator.onRelease();
                }
                // Sends the stop notification once per scroll, in state 1, for the page the flip
                // is anchored on.
                if (!this.mNotifiedStop && this.mAtScreen >= 0) {
                    onScreenScrollStop((FboViewGroup) this.cells.get(this.mAtScreen), 1, computeDirection(this.mFromPage, this.mToPage));
                }
            } else {
                // With no flip running, the current page is drawn directly, shifted for
                // wrap-around by drawCell.
                drawCell(current, redrawFrames);
            }
        }
        // The other pages run drawBegin, copyModelMatrix and drawEnd while scrolling, or on the first three
        // frames (redrawFrames below 3) when idle; a negative redrawFrames skips this.
        if (redrawFrames >= 0 && (this.mScrollState == 1 || (this.mScrollState == 0 && redrawFrames < 3))) {
            for (int i = 0; i < this.cells.size(); i++) {
                if (current != i) {
                    CellLayout cell = (CellLayout) this.cells.get(i);
                    cell.drawBegin();
                    cell.copyModelMatrix();
                    cell.drawEnd();
                }
            }
        }
    }

    // When the scroller wraps around, the first and last pages are shifted by the whole strip width.
    private float cellOffset(int page) {
        float offset = 0.0f;
        if (isLayoutEnabled()) {
            int size = this.cells.size();
            // E.g. with 5 pages and current page 0, page 4 shifts by minus 5 screen widths in GL
            // units; page 0 shifts by plus 5 widths when current is 4.
            if (page == 0 || page == size - 1) {
                if (page == size - 1 && this.curPage == 0) {
                    offset = -Camera.pixelsToGl(size * Camera.screenWidth);
                } else if (page == 0 && this.curPage == size - 1) {
                    offset = Camera.pixelsToGl(size * Camera.screenWidth);
                }
            }
        }
        return offset;
    }

    public void startScrollAnimation() {
        this.mAnimating = true;
        this.mScrolling = false;
        int atScreen = this.mAtScreen;
        if (Logger.isEnabled()) {
            Log.d("GLXXXXXXX", "*** invokeCellayoutSceenScrollAnimation start at " + this.mAtScreen);
        }
        if (this.animator != null) {
            int previous = atScreen - 1;
            // Neighbours come from mAtScreen: before the first page the previous is the last page
            // when looping, else null; past the last page the next is page 0 when looping, else
            // null.
            CellLayout prevCell = previous >= 0 ? (CellLayout) this.cells.get(previous) : this.mLayoutConfig.isLoopEnabled() ? (CellLayout) this.cells.get(this.cells.size() - 1) : null;
            CellLayout currentCell = atScreen >= 0 ? (CellLayout) this.cells.get(atScreen) : null;
            int next = atScreen + 1;
            CellLayout nextCell = next < this.cells.size() ? (CellLayout) this.cells.get(next) : this.mLayoutConfig.isLoopEnabled() ? (CellLayout) this.cells.get(0) : null;
            // A running flip is stopped first, then its values are cleared and it restarts with
            // the new triple.
            if (this.animator.isRunning()) {
                this.animator.stop();
            }
            this.animator.setValues((float[]) null);
            this.animator.onEvent(new Object[]{prevCell, currentCell, nextCell});
            this.animator.start();
        }
    }

    public void startPageAnimation(int fromScreen, int toScreen) {
        this.mAnimating = true;
        this.mScrolling = false;
        // Computed from the from and to pages recorded earlier, before resetState overwrites them.
        int direction = computeDirection(this.mFromPage, this.mToPage);
        resetState();
        // After resetState, this holds when curPage equals toScreen. The flip then starts from the
        // neighbour toward fromScreen; e.g. fromScreen=3, toScreen=2 gives mAtScreen 3, from 3 to 2.
        if (this.mAtScreen == toScreen) {
            if (fromScreen > toScreen) {
                // Looping from the last page to page 0 anchors on the last page, so the flip runs
                // across the wrap.
                if (this.mLayoutConfig.isLoopEnabled() && toScreen == 0 && fromScreen == this.cells.size() - 1) {
                    this.mAtScreen = fromScreen;
                } else if (toScreen < this.cells.size() - 1) {
                    this.mAtScreen = toScreen + 1;
                }
            } else if (fromScreen < toScreen) {
                if (this.mLayoutConfig.isLoopEnabled() && fromScreen == 0 && toScreen == this.cells.size() - 1) {
                    this.mAtScreen = fromScreen;
                } else if (toScreen > 0) {
                    this.mAtScreen = toScreen - 1;
                }
            }
            this.mFromPage = this.mAtScreen;
            this.mToPage = toScreen;
            // From here on toScreen is the page whose neighbours feed the flip; if curPage
            // differed from toScreen, it stays the target and from and to stay at curPage.
            toScreen = this.mAtScreen;
        }
        if (Logger.isEnabled()) {
            Log.d("GLXXXXXXX", "*** invokeCellayoutSceenScrollAnimation from " + this.mFromPage + " ,to " + this.mToPage + ",atDownScreen " + this.mAtScreen + ", dir " + direction);
        }
        if (this.animator != null) {
            this.animator.setValues((float[]) null);
            int previous = toScreen - 1;
            CellLayout prevCell = previous >= 0 ? (CellLayout) this.cells.get(previous) : this.mLayoutConfig.isLoopEnabled() ? (CellLayout) this.cells.get(this.cells.size() - 1) : null;
            CellLayout currentCell = toScreen >= 0 ? (CellLayout) this.cells.get(toScreen) : null;
            int next = toScreen + 1;
            CellLayout nextCell = next < this.cells.size() ? (CellLayout) this.cells.get(next) : this.mLayoutConfig.isLoopEnabled() ? (CellLayout) this.cells.get(0) : null;
            if (this.animator.isRunning()) {
                this.animator.stop();
            }
            // Unlike startScrollAnimation, the event carries the direction as a fourth element.
            this.animator.onEvent(new Object[]{prevCell, currentCell, nextCell, Integer.valueOf(direction)});
            this.animator.start();
        }
    }

    // Returns -1 or 1 for the scroll direction, or the scroller's own mode when that is not 0.
    private int computeDirection(int page, int toPage) {
        int direction = -1;
        int mode = this.mLayoutConfig.getScrollDirection();
        if (mode == 0) {
            if (this.mLayoutConfig.isLoopEnabled()) {
                // With looping, a move between page 0 and the last page counts as one step across
                // the wrap: 0 to last is -1, last to 0 is 1.
                if (page == 0 && toPage == this.cells.size() - 1) {
                    return -1;
                }
                if (toPage == 0 && page == this.cells.size() - 1) {
                    return 1;
                }
                if (page != toPage) {
                    if (page <= toPage) {
                        direction = 1;
                    }
                    return direction;
                }
            } else if (page != toPage) {
                if (page <= toPage) {
                    direction = 1;
                }
                return direction;
            }
        }
        // Equal pages fall through to here, so the result is 0 when they match and the mode is 0.
        return mode;
    }

    public void onScreenScrollStop(FboViewGroup page, int state, int direction) {
        // Set first so drawScreens does not call back in again during the same scroll.
        this.mNotifiedStop = true;
        if (Logger.isEnabled()) {
            Log.i("GLXXXXXX", "**** onNotifyScreenScrollToStop " + this.mScrolling + ", state " + state + ", dir " + direction + ", dir2 " + this.mLayoutConfig.getScrollDirection());
        }
        // If no real scroll happened and the pages differ, a synthetic scroll of 10 on both axes
        // is fed to the flip, negative when direction is -1; this also sets mScrolling.
        if (!this.mScrolling && this.mFromPage != this.mToPage) {
            onScroll(direction == -1 ? -10.0f : 10.0f, direction != -1 ? 10.0f : -10.0f);
        }
        if (this.animator != null) {
            // Only the direction is passed, in the fourth slot, before the state is notified.
            this.animator.onEvent(new Object[]{null, null, null, Integer.valueOf(direction)});
            this.animator.onNotify(state);
        }
    }

    public void onScrollProgress(int fromPage, int toPage) {
    }

    public void onPageSwitched(int fromPage, int toPage) {
        // Anchors the flip on the new page and records the from and to pages for later direction
        // checks.
        setCurrentPage(toPage);
        this.mAtScreen = this.curPage;
        this.mFromPage = fromPage;
        this.mToPage = toPage;
        if (Logger.isEnabled()) {
            Log.i("GLXXXXXXX", "*** onPageSwitched from  " + fromPage + ",to " + toPage + ", at " + this.curPage);
        }
    }

    public void onPageSwitching(int fromPage, int toPage) {
        this.mFromPage = fromPage;
        this.mToPage = toPage;
        // Compared with curPage before setCurrentPage(toPage) replaces it.
        this.mBackSamePage = this.mFromPage == this.mToPage && this.mFromPage == this.curPage;
        setCurrentPage(toPage);
        if (Logger.isEnabled()) {
            Log.i("GLXXXXXXX", "*** onPageSwitching from  " + fromPage + ",to " + toPage + " ,mBackSamePage " + this.mBackSamePage + ",at Page " + this.curPage);
        }
    }

    public void setCurrentPage(int page) {
        this.curPage = page;
    }

    public void onScroll(float deltaX, float deltaY) {
        // Only a non-zero deltaY marks the gesture as a real scroll; deltaX alone still moves the
        // flip.
        if (deltaY != 0.0d) {
            this.mScrolling = true;
        }
        if (this.animator != null) {
            this.animator.applyValues(deltaX, deltaY);
        }
    }

    public void resetState() {
        // Collapses anchor, from and to onto curPage; startPageAnimation relies on this to tell
        // when curPage already equals its target.
        this.mAtScreen = this.curPage;
        this.mToPage = this.curPage;
        this.mFromPage = this.curPage;
        this.mBackSamePage = false;
        this.mFrameCount = 0;
    }

    public void onScrollStateChanged(int state) {
        this.mScrollState = state;
        // Returning to idle clears the same-page flag and re-arms the stop notification.
        if (state == 0 && this.mBackSamePage) {
            this.mBackSamePage = false;
        }
        if (state == 0) {
            this.mNotifiedStop = false;
        }
        Log.d("GLXXXXXXX", "*** onScrollStateChanged state  " + state);
    }

    public void cancelAnimation() {
        if (this.animator != null && this.animator.isRunning()) {
            this.animator.stop();
        }
    }

    public void release() {
        // After release the cell list and animator are null, and the drawing and start methods
        // need both.
        this.cells = null;
        if (this.animator != null) {
            this.animator.releaseView();
            this.animator = null;
        }
    }

    public void setLayoutConfig(PageScroller pageScroller) {
        // Needed before computeDirection and the start methods, which read the scroller without a
        // null check.
        this.mLayoutConfig = pageScroller;
    }

    private boolean isLayoutEnabled() {
        // Returns false until setLayoutConfig supplies a looping PageScroller, so cellOffset adds
        // no wrap shift before then.
        return this.mLayoutConfig != null && this.mLayoutConfig.isLoopEnabled();
    }
}
