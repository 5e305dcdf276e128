/*
 * Coordinates a page-scroll animation over a list of folder content cells and decides on each
 * frame whether the animator or the current cell is drawn. The owner reports paging through
 * onPageSwitching, onPageSwitched and onScrollStateChanged, starts the effect with
 * startScreenAnimation or startAnimationFrom, feeds offsets through scrollBy and calls drawFrame
 * on each frame. These calls share the current, settled, from and to page indexes, the scroll
 * state and the animating flag. release empties the list and drops the animator.
 */
package com.norbelor.scene3d.ui;

import android.annotation.SuppressLint;
import android.util.Log;

import com.c.a.animation.GLAnimation;
import com.c.a.f.shape.FboViewGroup;
import com.norbelor.scene3d.folder.FolderView;
import com.norbelor.scene3d.utils.log.Logger;

import java.util.ArrayList;

public class ScreenScrollAnimator {
	private GLAnimation animator;

	/**
	 * curPage is the page that is drawn, settledPage is the anchor that starts use, and fromPage
	 * and toPage hold the last reported switch.
	 */
	private int curPage;
	private int fromPage;
	private int toPage;

	private boolean animating = false;
	/**
	 * Countdown of idle frames in drawFrame before onNotify(100) is sent; reset sets it to 5.
	 */
	private int frameCount = 0;
	private ArrayList cells;
	
	/**
	 * True when a switch reports the same page as from, to and current; cleared by reset or when
	 * the scroll state returns to 0.
	 */
	private boolean backSamePage;
	/**
	 * Last value given to onScrollStateChanged; drawFrame and drawCell treat 0 and 1 specially.
	 */
	private int scrollState;
	/**
	 * Makes the first drawFrame call animator.onInit exactly once.
	 */
	private boolean needsStart;
	private int settledPage;
	/**
	 * Set by a non-zero vertical scrollBy offset and cleared when an animation starts;
	 * onScrollToStop nudges the animator only while it is false.
	 */
	private boolean dragging;

	public ScreenScrollAnimator(ArrayList cells) {
		this.cells = cells;
		initAnimator();
	}

	private void initAnimator() {
		animator = new FolderView(1287, 5);
		needsStart = animator != null;
	}

	@SuppressLint("WrongCall")
	private void drawCell(int cell, int order) {
		// Each element must be a FolderContent, or the cast throws ClassCastException.
		FolderContent session = (FolderContent) cells.get(cell);
		GLAnimation animator = session.getGLAnimationView();
		// When the cell has its own animation view, that view gets onRelease instead of the cell
		// drawing itself.
		if (animator != null) {
			animator.onRelease();
		} else {
			// Outside state 0, the cell is drawn with its canvas X translation zeroed, and the old
			// translation is restored afterwards.
			if (scrollState == 0) {
				session.onDraw();
			} else {
				float tx = session.getTranslateCanvasX();
				float ty = session.getTranslateCanvasY();
				session.translateCanvasTo(0F, ty);
				session.onDraw();
				session.translateCanvasTo(tx, ty);
			}
		}

		// A non-positive order closes the draw here. drawFrame does the same for all cells when
		// the order is non-negative, so order 0 does both.
		if (order <= 0) {
			session.copyModelMatrix();
			session.drawEnd();
		}
	}

	@SuppressLint("WrongCall")
	public void drawFrame(int tick, int rollOrder) {
		// Does nothing after release, when cells is null, or when the list is empty.
		if (cells == null || cells.size() == 0) {
			return;
		}
		int page = curPage;

		if (needsStart) {
			needsStart = false;
			animator.onInit();
		}

		// The animator branch runs unless the scroll state is 1, or backSamePage is set outside
		// state 0. Otherwise a running animator is released, and if none is running the cell is
		// drawn.
		if (scrollState != 1 && (!backSamePage || scrollState == 0)) {
			if (animating && animator != null) {
				if (scrollState == 0) {
					// Example: after reset sets the count to 5, onNotify(100) is sent on the fifth
					// idle frame and then on each later one, since the count stays 0.
					if (frameCount == 0 || frameCount > 0 && --frameCount == 0) {
						animator.onNotify(100);
					}
				}
				// animating stays true only while the animator reports running; after that, the
				// cell is drawn directly.
				animating = animator.isRunning();
			}
			if (animating) {
				if (animator != null) {
					animator.onRelease();
				}
			} else {
				drawCell(page, rollOrder);
			}
		} else if (animator != null && animator.isRunning()) {
			animator.onRelease();
		} else {
			drawCell(page, rollOrder);
		}

		// A non-negative order refreshes the model matrix of every cell, not only the current one.
		if (rollOrder >= 0) {
			for (int i = 0; i < cells.size(); i++) {
				FolderContent session = (FolderContent) cells
						.get(i);
				session.drawBegin();
				session.copyModelMatrix();
				session.drawEnd();
			}
		}
	}

	public void startScreenAnimation() {
		animating = true;
		dragging = false;

		// Neighbours are taken around settledPage; the previous or next slot is null at either end
		// of the list.
		int atDownScreen = settledPage;

		if (Logger.isEnabled()) {
			Log.d("GLXXXXXXX", "*** invokeCellayoutSceenScrollAnimation start at "
					+ settledPage);
		}

		if (animator != null) {
			animator.setValues(null);
			FolderContent prev = atDownScreen - 1 >= 0 ? (FolderContent) cells
					.get(atDownScreen - 1) : null;

			FolderContent current = atDownScreen >= 0 ? (FolderContent) cells
					.get(atDownScreen) : null;

			FolderContent next = atDownScreen + 1 < cells.size() ? (FolderContent) cells
					.get(atDownScreen + 1) : null;
			// A running animation is stopped before the new pages are passed in.
			if (animator.isRunning()) {
				animator.stop();
			}
			animator.onEvent(new Object[] { prev, current, next });
			animator.start();
		}
	}

	public void startAnimationFrom(int fromScreen, int toScreen) {
		animating = true;
		dragging = false;

		reset();
		// When curPage already equals the target, the anchor steps one page back toward
		// fromScreen. Example: from 2 to 4 with curPage 4 gives settledPage 3, fromPage 3, toPage
		// 4 and toScreen 3.
		if (settledPage == toScreen) {
			if (fromScreen > toScreen) {
				settledPage = toScreen + 1;
			} else if (fromScreen < toScreen) {
				settledPage = toScreen - 1;
			}
			fromPage = settledPage;
			toPage = toScreen;
			toScreen = settledPage;
		}

		if (Logger.isEnabled()) {
			Log.d("GLXXXXXXX",
					"*** invokeCellayoutSceenScrollAnimation start from "
							+ fromScreen + " ,to " + toScreen
							+ ",atDownScreen " + settledPage);
		}

		if (animator != null) {
			animator.setValues(null);
			FolderContent prev = toScreen - 1 >= 0 ? (FolderContent) cells
					.get(toScreen - 1) : null;

			FolderContent current = toScreen >= 0 ? (FolderContent) cells
					.get(toScreen) : null;

			FolderContent next = toScreen + 1 < cells.size() ? (FolderContent) cells
					.get(toScreen + 1) : null;
			if (animator.isRunning()) {
				animator.stop();
			}
			// The fourth element is the signed page distance, toScreen minus fromScreen after any
			// adjustment; it is 1 in the example above.
			animator.onEvent(new Object[] { prev, current, next,
					toScreen - fromScreen });
			animator.start();
		}
	}

	public void onScrollToStop(FboViewGroup homebrew, int reset, int flip) {
		if (Logger.isEnabled()) {
			Log.i("GLXXXXXX", "**** onNotifyScreenScrollToStop " + dragging
					+ ", state " + reset + ", dir " + flip);
		}
		// When a switch between different pages ends without a drag, the animator is pushed 10
		// units on both axes, negative toward a lower page. Because fy is non-zero, scrollBy also
		// sets dragging.
		if (!dragging && fromPage != toPage) {
			float fx = 0.0F;
			float fy = 0.0F;
			if (fromPage > toPage) {
				fx = -10;
			} else {
				fx = 10;
			}
			if (fromPage > toPage) {
				fy = -10;
			} else {
				fy = 10;
			}
			scrollBy(fx, fy);
		}
		if (animator != null) {
			// Sends flip in the fourth slot with empty neighbour slots, then passes reset to
			// onNotify.
			animator.onEvent(new Object[] { null, null, null, flip });
			animator.onNotify(reset);
		}
	}

	public void onScrolled(int x, int y) {

	}

	public void onPageSwitched(int prev, int current) {
		if (Logger.isEnabled()) {
			Log.i("GLXXXXXXX", "*** onPageSwitched from  " + prev + ",to "
					+ current);
		}
		setCurrentPage(current);
		// settledPage follows the completed switch and serves as the anchor for later starts and
		// resets.
		settledPage = curPage;
		fromPage = prev;
		toPage = current;
	}

	public void onPageSwitching(int prev, int current) {
		fromPage = prev;
		toPage = current;

		// Compared before curPage changes. Example: a switch from 3 to 3 while curPage is 3 sets
		// the flag, and drawFrame skips its animator branch until the state returns to 0.
		backSamePage =  fromPage == toPage && fromPage == curPage;
		setCurrentPage(current);

		if (Logger.isEnabled()) {
			Log.i("GLXXXXXXX", "*** onPageSwitching from  " + prev + ",to "
					+ current + " ,mBackSamePage " + backSamePage);
		}
	}

	public void setCurrentPage(int current) {
		curPage = current;
	}

	public void scrollBy(float ox, float oy) {
		// Only the vertical offset marks a drag; a horizontal-only call leaves dragging unchanged.
		if (oy != 0) {
			dragging = true;
		}
		if (animator != null) {
			animator.applyValues(ox, oy);
		}
	}

	/**
	 * Anchors every page index on curPage and restarts the five-frame countdown in drawFrame.
	 */
	public void reset() {
		settledPage = curPage;
		fromPage = curPage;
		toPage = curPage;
		backSamePage = false;
		frameCount = 5;
	}

	public void onScrollStateChanged(int state) {
		scrollState = state;
		// Returning to state 0 ends a same-page bounce, so drawFrame goes back to its animator
		// branch.
		if (scrollState == 0 && backSamePage) {
			backSamePage = false;
		}
		if (Logger.isEnabled()) {
			Log.d("GLXXXXXXX", "*** onScrollStateChanged state  " + scrollState);
		}
	}

	public void release() {
		if (cells != null) {
			// Clears the list that was passed to the constructor, so the owner's list is emptied
			// too.
			cells.clear();
		}
		cells = null;
		if (animator != null) {
			animator.releaseView();
			animator = null;
		}
	}
}
