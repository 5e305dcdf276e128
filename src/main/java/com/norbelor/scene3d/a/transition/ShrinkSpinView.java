/*
 * Closes an open folder page over a cell layout with a shrink-and-spin transition and draws each
 * folder item moving back to its place. startTransition cancels any animator already started,
 * builds a ValueAnimator that runs from 1 to 0 from fromPage's open folder, caches the layout,
 * sprites and overlay, and posts ClearRunnable to start it on the UI thread. AlphaUpdateListener
 * feeds progress to drawSideViews. ShrinkEndListener calls restoreViews directly on cancel or on a
 * zero-length end; otherwise onRelease does it through pendingFinish.
 */
package com.norbelor.scene3d.a.transition;

import android.view.animation.DecelerateInterpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.lannonia.Camera;
import com.lannonia.GlMatrixManager;
import com.bravotix.ShaderManager;
import com.c.a.f.shape.BitmapSprite;
import com.ui.folder.anim.CardGroup;
import com.ui.folder.anim.FolderView;
import com.ui.folder.anim.StackItem;
import com.norbelor.scene3d.AppState;
import com.norbelor.scene3d.FolderInfo;
import com.norbelor.scene3d.anim.transition.SlideTransitionAnimation;
import com.norbelor.scene3d.appinfo.GlAppInfo;
import com.norbelor.scene3d.ui.CellLayout;
import com.norbelor.scene3d.ui.FolderLayout;
import com.norbelor.scene3d.ui.FolderPageView;

import java.util.ArrayList;

public class ShrinkSpinView extends SlideTransitionAnimation {
	/**
	 * Holds StackItems from toSlide, indexed in the same order as pageViews.
	 */
	private ArrayList cells;
	/**
	 * buildTransition caches these four so that restoreViews can run later from onRelease or from
	 * the end listener.
	 */
	CellLayout hostView;
	BitmapSprite startView, endView;
	FolderPageView overlay;
	/**
	 * Set by ShrinkEndListener.onAnimationEnd when animation.getDuration() is nonzero, so the
	 * restore runs later in onRelease instead of immediately.
	 */
	boolean pendingFinish;
	/**
	 * ShrinkEndListener passes this as the only value to the folder layout's animation, and the
	 * constructor keeps it at 0.
	 */
	float zoom = 0;

	public ShrinkSpinView(int fps, int maxKeyFrames) {
		super(fps, maxKeyFrames);
		this.zoom = 0.0F;
	}

	@Override
	public void setValues(float... values) {
		super.setValues(values);
	}

	@Override
	public void onInit() {
	}

	@Override
	public void onRelease() {
		super.onRelease();
		if (pendingFinish) {
			// The flag is cleared before restoring, so each deferred end is restored only once.
			pendingFinish = false;
			restoreViews(true, hostView, startView, endView, overlay);
		}
	}

	@Override
	public void stop() {
		super.stop();
	}

	@Override
	public void onNotify(int events) {
		super.onNotify(events);
	}

	@Override
	public void start() {
		super.start();
	}

	@Override
	public void onBind(BitmapSprite view) {
		super.onBind(view);
	}

	@Override
	public void applyValues(float... values) {
		super.applyValues(values);
	}

	@Override
	public void onEvent(Object... params) {
		super.onEvent(params);
		// cells is only refreshed when toSlide exists. drawSideViews reads cells.get(i) for every
		// i below toSlide.getCount(), so the list must be at least that long.
		if (toSlide != null) {
			this.cells = this.toSlide.getItems();
		}
	}

	@Override
	public void startTransition() {
		drawSlide();
	}

	private void drawSlide() {
		// Cancelling runs the old animator's cancel path, which restores the views before the
		// fields are overwritten.
		if (animator != null && animator.isStarted()) {
			animator.cancel();
		}
		// toView is used as the start sprite and fallbackView as the end sprite. A null animator,
		// which happens when there is no open folder, leaves ClearRunnable with nothing to start.
		animator = createTransition(fromPage, new Object[] { toView, fallbackView });
		GlMatrixManager.runOnUiThread(new ClearRunnable(this));
	}

	/**
	 * input param objs: params[0]--startView<BitmapSprite>.<br>
	 * params[1]--endView<BitmapSprite>.
	 */
	@Override
	public Animator createTransition(CellLayout cellLayout, Object... objs) {
		Animator va = null;
		if (objs != null) {
			va = buildTransition(cellLayout, (BitmapSprite) objs[0], (BitmapSprite) objs[1]);
		}
		return va;
	}

	private Animator buildTransition(final CellLayout cellLayout, final BitmapSprite startView, final BitmapSprite endView) {
		if (startView != null) {
			// fromCorners and toCorners lie on the start sprite's vertical centre line, from its
			// top to its bottom.
			fromCorners.set(startView.getCenterX(), startView.getTop(), 0.0F);
			toCorners.set(startView.getCenterX(), startView.getBottom(), 0.0F);
		}
		// These fields are stored before the open folder check, so they hold the latest arguments
		// even when no animator is built.
		this.hostView = cellLayout;
		this.startView = startView;
		this.endView = endView;
		FolderPageView dropBar = cellLayout.getOpenFolder();
		if (dropBar == null) {
			return null;
		}
		this.overlay = dropBar;
		ValueAnimator va = ValueAnimator.ofFloat(1.0F, 0.0F);
		va.addUpdateListener(new AlphaUpdateListener(this, cellLayout));
		va.addListener(new ShrinkEndListener(this, startView, endView, cellLayout));
		va.setInterpolator(new DecelerateInterpolator(1.0F));
		va.setDuration(getDuration());
		return va;
	}

	/**
	 * Undoes the transition in this order: it notifies the host with needReset, ends the layout's
	 * animating-out state, shows the start sprite again, removes the end sprite and the overlay,
	 * and clears the open folder. Last, it removes a folder with no contents from the desktop, or
	 * refreshes a CardGroup's preview titles and icons.
	 */
	void restoreViews(boolean needReset, CellLayout folder, BitmapSprite startView, BitmapSprite endView, FolderPageView overlay) {
		notifyHostFinished(needReset);
		if (folder != null) {
			folder.setAnimatingOut(false);
		}
		if (startView != null) {
			if (startView instanceof CardGroup) {
				FolderLayout fl = AppState.sceneRenderer.getSceneLayout().scrollHandler;
				if (startView.getParent() == fl) {
					if (startView.hasAnimationView()) {
						startView.getAnimationHostProvider().releaseAll();
					}
					startView.setAlpha(1.0F);
				}
				CardGroup card = (CardGroup) startView;
				if (card != null) {
					// Applies every queued update on the card so that it is up to date before it
					// becomes visible.
					while (card.hasPendingUpdate()) {
						card.applyPendingUpdate();
					}
				}
			}
			startView.setVisible(true);
		}
		if (endView != null) {
			endView.setCanRecycleBmp(false);
			endView.getParent().removeChild(endView, true);
		}
		if ((overlay != null) && (overlay.getParent() != null)) {
			overlay.getParent().removeChild(overlay);
		}
		if (folder != null) {
			folder.setOpenFolder(null);
		}

		// A null tag skips the folder handling; otherwise the tag must be a GlAppInfo wrapping a
		// FolderInfo.
		if ((startView != null) && (startView.getTag() != null)) {
			FolderInfo fi = (FolderInfo) ((GlAppInfo) startView.getTag()).getItemInfo();
			ArrayList appList = fi.getContents();
			if (appList != null) {
				if (appList.size() < 1) {
					AppState.launcher.removeItemFromDesktop(fi, true);
				} else if ((startView instanceof CardGroup)) {
					CardGroup cg = (CardGroup) startView;
					fi = (FolderInfo) ((GlAppInfo) cg.getTag()).getItemInfo();
					// Both titles and icons are limited to the card's preview count.
					cg.setTitles(fi.getTitles(cg.getPreviewCount()));
					cg.setIcons(fi.getIcons(cg.getPreviewCount()));
				}
			}
		}
	}

	@Override
	protected void drawSideViews() {
		// toView's centre is the point that views without a stack slot fly toward.
		float f1 = this.toView.getCenterX();
		float f2 = this.toView.getCenterY();
		// Views are drawn from last to first, and each is drawn inside its own pushed and popped
		// matrix.
		for (int i = this.pageViews.size() - 1; i >= 0; i--) {
			FolderView view = (FolderView) this.pageViews.get(i);

			if (!view.isDestroied()) {
				GlMatrixManager.pushMatrix();
				// Views at or beyond toSlide's count have no StackItem; any view below that count
				// also needs cells to be non-null.
				if (i >= this.toSlide.getCount()) {
					float x1 = view.getCenterX();
					float y1 = view.getCenterY();
					// At progress 1 there is no offset, and at progress 0 the view sits on
					// toView's centre.
					GlMatrixManager.translate((f1 - x1) * (1.0F - this.progress), (f2 - y1) * (1.0F - this.progress), 0.0F);
					GlMatrixManager.rotateAroundAxis(view.getCenterX(), view.getCenterY(), 0.0F, 0.0F, 0.0F, -1.0F, 360.0F * this.progress);
					// Progress 1 gives alpha 1, progress 0.5 gives 0.5-0.1 = 0.4, and progress 0
					// gives -0.2.
					float alpha = this.progress - 0.2F * (1.0F - this.progress);
					view.setAlpha(alpha);
				} else if (this.cells != null) {
					float x0 = view.getCenterX();
					float y0 = view.getCenterY();
					StackItem item = (StackItem) this.cells.get(i);
					// The item's centre in screen units is converted to GL coordinates and becomes
					// the target for scaling and translation.
					float width = item.getX() + item.width * 0.5F;
					float height = item.getY() + item.height * 0.5F;
					x0 = Camera.toGlX(width);
					y0 = Camera.toGlY(height);
					// Scale moves from item.scale at progress 0 to 1 at progress 1; with
					// item.scale 0.5, progress 0.5 gives 0.75.
					float xs = item.scale + (1.0F - item.scale) * this.progress;
					float ys = item.scale + (1.0F - item.scale) * this.progress;
					GlMatrixManager.scaleAround(xs, ys, 1.0F, 1.0F, 1.0F, 1.0F, x0, y0, 1.0F);
					GlMatrixManager.translate((x0 - view.getIcon().getCenterX()) * (1.0F - this.progress), (y0 - view.getIcon().getCenterY()) * (1.0F - this.progress),
							0.0F);
					GlMatrixManager.rotateAroundAxis(view.getCenterX(), view.getCenterY(), 0.0F, 0.0F, 0.0F, -1.0F, 360.0F * this.progress);

					// Views that are children of pageManager fade as a whole with a 0.2 margin,
					// while the others fade only their text, with a 0.1 margin.
					if ((this.pageManager != null) && (this.pageManager.mChildGLViews.contains(view))) {
						float alpha = this.progress - 0.2F * (1.0F - this.progress);
						view.setAlpha(alpha);
					} else {
						float alpha = this.progress - 0.1F * (1.0F - this.progress);
						view.getText().setAlpha(alpha);
					}

				}
				// The shader is refreshed before and after the draw so that this view's drawing
				// does not carry over shader state.
				ShaderManager.refreshCurrent();
				view.drawBegin();
				view.drawSelf();
				view.drawEnd();
				GlMatrixManager.popMatrix();
				ShaderManager.refreshCurrent();
			}
		}
	}

	@Override
	protected void loadBitmaps() {
	}

	@Override
	public boolean isRunning() {
		// Returns false once super has stopped. While super runs with an animator, the answer is
		// animator.isStarted().
		if (super.isRunning() && animator != null) {
			return animator.isStarted();
		}
		return super.isRunning();
	}

	@Override
	public Animator getConfig() {
		return super.getConfig();
	}
}
