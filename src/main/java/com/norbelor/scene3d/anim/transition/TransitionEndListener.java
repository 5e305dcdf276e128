/*
 * Listener on the slide transition's ValueAnimator. At start it sets which sprites show and starts
 * a FolderLayout animation with the owner's scale. On cancel it snaps alphas to their end values
 * before finishing. finishTransition gives the page views back to their parent, removes the target
 * sprite from its parent and tells the host the animation is over.
 */
package com.norbelor.scene3d.anim.transition;

import com.c.a.animation.AnimationUtils;
import com.gl.engine.view.GLBaseView;
import com.c.a.f.shape.BitmapSprite;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.ui.folder.anim.CardGroup;
import com.norbelor.scene3d.AppState;
import com.norbelor.scene3d.ui.CellLayout;
import com.norbelor.scene3d.ui.FolderLayout;
import com.norbelor.scene3d.ui.FolderPageView;

/**
 * Shows the overlay when the transition begins and restores views when it finishes, whether
 * through onAnimationCancel or onAnimationEnd.
 */
class TransitionEndListener extends AnimatorListenerAdapter {
    final SlideTransitionAnimation owner;
    final FolderPageView overlay;
    final CellLayout fromPage;
    final BitmapSprite fromNode;
    final BitmapSprite toNode;
	
    TransitionEndListener(SlideTransitionAnimation owner, FolderPageView overlay, BitmapSprite fromNode, BitmapSprite toNode, CellLayout fromPage) {
        this.owner = owner;
        this.overlay = overlay;
        this.fromNode = fromNode;
        this.toNode = toNode;
        this.fromPage = fromPage;
    }
    
    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        overlay.setVisible(true); 
        
        FolderLayout fl = AppState.sceneRenderer.getSceneLayout().scrollHandler;
        // fromNode stays visible only when it is a CardGroup held directly by the scrollHandler
        // FolderLayout; otherwise it is hidden for the run.
        if (fromNode != null && fromNode instanceof CardGroup && fromNode.getParent() == fl) {
        	fromNode.setVisible(true);
        } else {
        	fromNode.setVisible(false);
        }
        if (toNode != null)
        	toNode.setVisible(false);
        AnimationUtils.startAnimation(fl, 771, new float[]{owner.scale});
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
        // Snaps to the end state: overlay opaque, source page and scrollHandler transparent.
        overlay.setAlpha(1);
        fromPage.setAlpha(0);
        AppState.sceneRenderer.getSceneLayout().scrollHandler.setAlpha(0);
        finishTransition();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    	super.onAnimationEnd(animation);
        finishTransition();
    }
    
    private void finishTransition() {
    	// onEvent took the page views away from parent drawing; handing them back here keeps them
    	// drawn after the owner stops drawing them.
    	if (owner.pageViews != null) {
            for (int i = 0; i < owner.pageViews.size(); i++)
            	((GLBaseView) owner.pageViews.get(i)).setIsAllowDrawFromParent(true);
    	}

        overlay.setVisible(true);
        fromNode.setVisible(true);
        fromPage.setAnimatingIn(false);
        if (toNode != null) {
        	// The recycle flag is cleared before removeChild is called with true.
        	toNode.setCanRecycleBmp(false);
        	toNode.getParent().removeChild(toNode, true);
        }
        // Passes false, so notifyHostFinished does not try to cancel the animator that is already
        // finishing.
        owner.notifyHostFinished(false);
        owner.resetView(overlay);
    }
}
