/*
 * Listens to the scale transition's animator. On start it hides both sprites and starts an
 * animation on the scene's folder layout, passing the owner's zoom. On cancel or end it runs
 * restoreState, which detaches the owner, shows the source sprite again, removes the target sprite
 * and the open folder page, and clears the cell layout's open folder. When the source folder has
 * no contents left, the folder is removed from the desktop.
 */
package com.norbelor.scene3d.a.transition;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.c.a.animation.AnimationUtils;
import com.c.a.f.shape.BitmapSprite;
import com.ui.folder.anim.CardGroup;
import com.norbelor.scene3d.AppState;
import com.norbelor.scene3d.FolderInfo;
import com.norbelor.scene3d.appinfo.GlAppInfo;
import com.norbelor.scene3d.ui.CellLayout;
import com.norbelor.scene3d.ui.FolderLayout;
import com.norbelor.scene3d.ui.FolderPageView;

import java.util.ArrayList;

class ScaleEndListener extends AnimatorListenerAdapter {
	final ScaleTransitionView owner;
	final BitmapSprite fromSprite, toSprite;
	final CellLayout cellLayout;
	final FolderPageView folder;

	ScaleEndListener(ScaleTransitionView owner, BitmapSprite fromSprite, BitmapSprite toSprite, CellLayout cellLayout, FolderPageView folder) {
		this.owner = owner;
		this.fromSprite = fromSprite;
		this.toSprite = toSprite;
		this.cellLayout = cellLayout;
		this.folder = folder;
	}

	@Override
	public void onAnimationStart(Animator animation) {
		super.onAnimationStart(animation);
		if (this.fromSprite != null) {
			this.fromSprite.setVisible(false);
		}
		if (this.toSprite != null) {
			this.toSprite.setVisible(false);
		}
		FolderLayout fl = AppState.sceneRenderer.getSceneLayout().scrollHandler;
		if ((this.fromSprite != null) && ((this.fromSprite instanceof CardGroup))) {
			if (this.fromSprite.getParent() == fl) {
				this.fromSprite.setVisible(false);
			}
		}
		// The owner's zoom is the only value passed, and ScaleTransitionView's constructor sets it
		// to 0.
		AnimationUtils.startAnimation(fl, 771, new float[] { this.owner.zoom });
	}

	@Override
	public void onAnimationCancel(Animator animation) {
		super.onAnimationCancel(animation);
		// Only the cancel path resets both layouts to full opacity, because a cancelled animator
		// may stop partway through a fade.
		this.cellLayout.setAlpha(1.0F);
		AppState.sceneRenderer.getSceneLayout().scrollHandler.setAlpha(1.0F);
		restoreState();
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		super.onAnimationEnd(animation);
		restoreState();
	}

	private void restoreState() {
		this.owner.detachFromHost();
		this.cellLayout.setAnimatingOut(false);
		if (this.fromSprite != null) {
			// A CardGroup inside the folder layout gets its animation views released and its alpha
			// reset before it is shown again.
			if ((this.fromSprite instanceof CardGroup)) {
				FolderLayout fl = AppState.sceneRenderer.getSceneLayout().scrollHandler;
				if (this.fromSprite.getParent() == fl) {
					if (this.fromSprite.hasAnimationView()) {
						this.fromSprite.getAnimationHostProvider().releaseAll();
					}
					this.fromSprite.setAlpha(1.0F);
				}
			}
			this.fromSprite.setVisible(true);
		}
		if (this.toSprite != null) {
			// The target sprite's bitmap is marked as not recyclable before the sprite is removed
			// from its parent.
			this.toSprite.setCanRecycleBmp(false);
			this.toSprite.getParent().removeChild(this.toSprite, true);
		}
		if ((this.folder != null) && (this.folder.getParent() != null)) {
			this.folder.getParent().removeChild(this.folder);
		}
		this.cellLayout.setOpenFolder(null);
		// Without a source sprite there is no tag to read, so the folder check that follows is
		// skipped.
		if (this.fromSprite == null) {
			return;
		}
		// The tag is cast to a GlAppInfo that wraps a FolderInfo. A null contents list keeps the
		// folder, and an empty list removes it from the desktop.
		FolderInfo fi = (FolderInfo) ((GlAppInfo) this.fromSprite.getTag()).getItemInfo();
		ArrayList appList = fi.getContents();
		if ((appList != null) && (appList.size() < 1)) {
			AppState.launcher.removeItemFromDesktop(fi, true);
		}
	}
}
