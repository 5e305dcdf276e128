/*
 * Responds to the spin animator. On start it hides both sprites so that only the animated frames
 * are seen. On cancel it first resets the cell layout and the scene's folder layout, which
 * SpinUpdateListener fades, to full opacity. restoreState then shows the source sprite again,
 * removes the target sprite and the folder page, clears the open folder, and removes a folder with
 * no contents from the desktop.
 */
package com.norbelor.scene3d.a.transition;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.c.a.f.shape.BitmapSprite;
import com.norbelor.scene3d.AppState;
import com.norbelor.scene3d.FolderInfo;
import com.norbelor.scene3d.appinfo.GlAppInfo;
import com.norbelor.scene3d.ui.CellLayout;
import com.norbelor.scene3d.ui.FolderPageView;

import java.util.ArrayList;

/**
 * Ends the spin transition. Both onAnimationCancel and onAnimationEnd lead to restoreState.
 */
class SpinEndListener extends AnimatorListenerAdapter {
	final SpinTransitionView owner;
	final BitmapSprite fromSprite, toSprite;
	final CellLayout cellLayout;
	final FolderPageView folder;

	SpinEndListener(SpinTransitionView owner, BitmapSprite fromSprite, BitmapSprite toSprite, CellLayout cellLayout, FolderPageView folder) {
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
	}

	@Override
	public void onAnimationCancel(Animator animation) {
		super.onAnimationCancel(animation);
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
		// The cell layout leaves its animating-out state before any sprite is shown again or
		// removed.
		this.cellLayout.setAnimatingOut(false);
		if (this.fromSprite != null) {
			this.fromSprite.setVisible(true);
		}
		if (this.toSprite != null) {
			this.toSprite.setCanRecycleBmp(false);
			this.toSprite.getParent().removeChild(this.toSprite, true);
		}
		// after toSprite is removed: resetHost releases the view, which skips a destroyed toSprite
		this.owner.resetHost();
		if ((this.folder != null) && (this.folder.getParent() != null)) {
			this.folder.getParent().removeChild(this.folder);
		}
		this.cellLayout.setOpenFolder(null);
		// Without a source sprite there is no tag to read, so the emptiness check is skipped.
		if (this.fromSprite == null) {
			return;
		}
		// The tag is cast to a GlAppInfo that wraps a FolderInfo. An empty contents list removes
		// the folder from the desktop, and a null list keeps it.
		FolderInfo fi = (FolderInfo) ((GlAppInfo) this.fromSprite.getTag()).getItemInfo();
		ArrayList appList = fi.getContents();
		if ((appList != null) && (appList.size() < 1)) {
			AppState.launcher.removeItemFromDesktop(fi, true);
		}
	}
}
