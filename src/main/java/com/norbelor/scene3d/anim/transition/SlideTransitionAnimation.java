/*
 * Animates a transition from a CellLayout's open folder. Tab views scale up and brighten, a
 * card-group sprite slides from the target card group into place, and the folder page's visible
 * views fly out of that target while spinning and fading in. onEvent gathers the views, and start
 * builds a 0-to-1 ValueAnimator and posts HideOverlayTask to start it. TransitionUpdateListener
 * turns each tick into progress, which onRelease draws from every frame. TransitionEndListener
 * restores the views and calls notifyHostFinished when the animator ends or is cancelled.
 */
package com.norbelor.scene3d.anim.transition;

import android.graphics.Bitmap;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.c.a.animation.AnimationHost;
import com.lannonia.Camera;
import com.lannonia.GlMatrixManager;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.zenveza.Vector3;
import com.bravotix.ShaderManager;
import com.gl.engine.view.GLBaseView;
import com.c.a.f.shape.BitmapSprite;
import com.ui.folder.anim.CardGroup;
import com.ui.folder.anim.CardStackView;
import com.ui.folder.anim.FolderView;
import com.norbelor.scene3d.ui.CellLayout;
import com.norbelor.scene3d.ui.FolderContent;
import com.norbelor.scene3d.ui.FolderPageView;

import java.util.ArrayList;

public class SlideTransitionAnimation extends TimedAnimation {
    /**
     * Set by startTransition and started by HideOverlayTask; it is null when the page had no open
     * folder, and after releaseView.
     */
    public Animator animator; 
    /**
     * Animated fraction from 0 to 1, written by TransitionUpdateListener and read by all drawing
     * here.
     */
    public float progress;
    /**
     * Handed to the FolderLayout animation that TransitionEndListener starts.
     */
    public float scale = 1f;
    protected FolderContent pageManager;
    protected CellLayout fromPage;
    protected CardGroup toView, fallbackView;
    protected CardStackView toSlide;
    
    /**
     * Tab views of the open folder, drawn by onRelease; assigned only in onEvent when a folder is
     * open.
     */
    protected ArrayList sideViews;
    /**
     * Visible views of the folder's current page; they are drawn here instead of by their parent
     * while the transition runs.
     */
    protected ArrayList pageViews;
    
    protected float startRatio = .2f;
    protected float endRatio = .3f;
    protected float baseOffset = 0f;
    protected float maxOffset = .15f;

    /**
     * Tab view alpha at progress 0.
     */
    private float minAlpha = 0.05f;
    /**
     * Tab view scale at progress 0; it rises linearly to 1.
     */
    private float fadeAlpha = 0.1f;
    /**
     * Upward offset of tab views at progress 0, shrinking linearly to 0.
     */
    private float shakeAmount;
    
    protected Vector3 fromCorners = new Vector3();
    protected Vector3 toCorners = new Vector3();
    
    protected boolean animated = true;
	/**
	 * Card group returned by pageManager.attachCardGroup; filled by loadBitmaps and drawn by
	 * drawSlide.
	 */
	private CardGroup slideSprite;

    public SlideTransitionAnimation(int id, int type) {
        super(id, type);
        this.scale = 1f;
        // This 400 ms is what buildTransition uses.
        this.setDuration(400);
        // A quarter of the view height, fixed at construction.
        this.shakeAmount = Camera.getViewHeight() * 0.25f;
    }
    
    @Override
    public void setValues(float... params) {
        super.setValues(params);
    }

    @Override
    public void onInit() {
    }

    @Override
    public void onRelease() {
        // Example at progress 0.5 with view height 800: tab views are translated by -100 in y and
        // scaled to 0.55, with alpha 0.525 for index 1 and 0.275 for the rest.
        for (int i = 0; i < sideViews.size(); i++) {
            float l  = progress;
            GlMatrixManager.pushMatrix();
            float shake = (1 - l) * shakeAmount;
            GlMatrixManager.translate(0f, -shake, 0f);
            BitmapSprite sideView = (BitmapSprite) sideViews.get(i);
            GlMatrixManager.scaleAround(fadeAlpha + (1 - fadeAlpha) * l, fadeAlpha + (1 - fadeAlpha) * l, 1f, 1f, 1f, 1f, 
            		sideView.getCenterX(), sideView.getCenterY(), sideView.getZ());
            // Tab index 1 fades up to full alpha, the others only to 0.5.
            if (i == 1) {
            	sideView.setAlpha(minAlpha + (1 - minAlpha) * l);
            } else {
            	sideView.setAlpha(minAlpha + (.5f - minAlpha) * l);
            }
            ShaderManager.refreshCurrent();
            sideView.onDraw();
            GlMatrixManager.popMatrix();
            ShaderManager.refreshCurrent();
        } 
        // Drawn after the tabs, so the slide and page views land on top of them.
        drawSlide();
        drawSideViews();
    }

    /**
     * The offset is toView's centre minus the slide's centre, times 1-progress, so at 0 the slide
     * sits on toView's centre and at 1 in its own place.
     */
    private void drawSlide() {
    	if (slideSprite != null) {	    	
    		GlMatrixManager.pushMatrix();
    		GlMatrixManager.translate((toView.getCenterX() - slideSprite.getCenterX()) * (1 - progress), 
    				(toView.getCenterY() - slideSprite.getCenterY()) * (1 - progress), 0f);
    		ShaderManager.refreshCurrent();
    		
        	slideSprite.drawBegin();
    		slideSprite.drawSelf();
    		slideSprite.drawEnd();
    		GlMatrixManager.popMatrix();
    		ShaderManager.refreshCurrent();
    	}
    }
    
    /**
     * Each page view starts at toView's centre, rotates 360*progress degrees about the -z axis
     * through its own centre and takes alpha = progress; at 0.25 it has come a quarter of the way
     * and turned 90 degrees.
     */
    protected void drawSideViews() {
    	float toCenterX = toView.getCenterX();
    	float toCenterY = toView.getCenterY();
        for (int i = 0; i < pageViews.size(); i++) {
            FolderView targetView = (FolderView) pageViews.get(i);
            GlMatrixManager.pushMatrix();
            GlMatrixManager.translate((toCenterX - targetView.getCenterX()) * (1 - progress), 
                    (toCenterY - targetView.getCenterY()) * (1 - progress), 0);
            GlMatrixManager.rotateAroundAxis(targetView.getCenterX(), targetView.getCenterY(), 0, 0, 0, -1, 360 * progress);
            targetView.setAlpha(progress);
            ShaderManager.refreshCurrent();
            targetView.drawBegin();
            targetView.drawSelf();
            targetView.drawEnd();
            GlMatrixManager.popMatrix();
        }
        ShaderManager.refreshCurrent();
    }
    
    @Override
    public void stop() {
        super.stop();
    }
    
    @Override
    public void onNotify(int flags) {
        super.onNotify(flags);
        // Passes true, so a started animator is cancelled before the host is told to stop.
        notifyHostFinished(true);
    }
    
    @Override
    public void start() {
        super.start();
        // startTransition runs only if super.start left the animation running.
        if (isRunning()) {
            startTransition();
        }
    }

    @Override
    public void onBind(BitmapSprite view) {
        if (view == null) 
	            throw new IllegalArgumentException("When bind an instance of GLAnimationView, it can't be null.");
        
        bind(view);
    }
    
    @Override
    public void applyValues(float... params) {
    }

    /**
     * Expected order: source CellLayout, target CardGroup, then an optional fallback
     * CardGroup. fromPage is dereferenced below, so it must be set.
     */
    @Override
    public void onEvent(Object... eventData) {
        super.onEvent(eventData);
        if (eventData != null) {
            if (eventData.length > 0)
                fromPage = (CellLayout) eventData[0];
            
            if (eventData.length > 1)
                toView = (CardGroup) eventData[1];
            
            if (eventData.length > 2 && eventData[2] != null && eventData[2] instanceof CardGroup)
                fallbackView = (CardGroup ) eventData[2];
            
            // pageManager, pageViews, slideSprite and sideViews are filled only when the page has
            // an open folder; otherwise they keep their earlier values.
            final FolderPageView openFolder = fromPage.getOpenFolder();
            if (openFolder != null) {
                pageManager = openFolder.getCurrentPage();
                pageViews = pageManager.getVisibleViews();
                // Parent drawing is switched off so drawSideViews is the only draw;
                // finishTransition switches it back on.
                for (int i = 0; i < pageViews.size(); i++)
                	((GLBaseView) pageViews.get(i)).setIsAllowDrawFromParent(false);

                toSlide = (CardStackView) toView.getStack();
                slideSprite = pageManager.attachCardGroup(toView);
                sideViews = openFolder.getTabViews();
                
                // Runs after attachCardGroup, because it fills the sprite that call returned.
                loadBitmaps();
            }
        }
    }
    
    /**
     * Takes up to stack.getCount() icons, starting at pageManager.getStartIndex(): 10 views, start
     * 4 and stack count 3 give views 4, 5 and 6. With no views past the start, the sprite gets an
     * empty array.
     */
    protected void loadBitmaps() {
    	if (slideSprite != null) {
	        CardStackView stack = (CardStackView) slideSprite.getStack();
	
        	final int totalCount = pageManager.getCount();
	        if(totalCount <= pageManager.getStartIndex()) {
	        	slideSprite.setBitmaps(new Bitmap[0]);
        		return;
        	}
        	
	        int loadCount = Math.min(totalCount - pageManager.getStartIndex(), stack.getCount());
	        Bitmap[] loadBitmaps = new Bitmap[loadCount];
	        for (int i = 0; i < loadCount; i++) {
	        	BitmapSprite icon;
	        	FolderView folderView = (FolderView) pageManager.getViewAt(pageManager.getStartIndex() + i);
	        	Bitmap bitmap = null;

	        	// Prefers the icon's own bitmap and falls back to its texture's bitmap when that
	        	// is missing or recycled; a missing view or icon leaves a null slot.
	        	if (folderView != null && (icon = folderView.getIcon()) != null) {
	        		if (icon.getBitmap() != null && !icon.getBitmap().isRecycled())
	        			bitmap = icon.getBitmap();
	        		else
	        			bitmap = icon.getTexture().getBitmap();
	        	}
	        	
	        	loadBitmaps[i] = bitmap;
	        }
	        
	        slideSprite.setBitmaps(loadBitmaps);
    	}
    }

    /**
     * With defered true, a started animator is cancelled first, which runs TransitionEndListener's
     * cancel path; the host is then asked to stop this animation by id. Exceptions are printed and
     * swallowed.
     */
    protected void notifyHostFinished(boolean defered) {
        try {
            if (defered && animator != null && animator.isStarted())
                animator.cancel();
            
            AnimationHost host = boundView.getAnimationHostProvider();
            if (host != null)
                host.stopAnimation(getAnimationId());
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
 
    public void startTransition() {
        // A started animator is cancelled before a new one replaces it; HideOverlayTask, posted
        // through runOnUiThread, does the starting.
        if (animator != null && animator.isStarted())
            animator.cancel();
        
        animator = createTransition(fromPage, new Object[]{toView, fallbackView});
        GlMatrixManager.runOnUiThread(new HideOverlayTask(this));
    }
    
    public Animator createTransition(CellLayout view, Object... params) {
        // Both params are cast to BitmapSprite; startTransition passes toView then fallbackView.
        return buildTransition(view, (BitmapSprite) params[0], (BitmapSprite) params[1]);
    }
    
	/**
	 * fromView receives the target CardGroup and toView the fallback, as startTransition passes
	 * them. fromView must be non-null because its edges are read first. Returns null when the page
	 * has no open folder, and HideOverlayTask then starts nothing.
	 */
	private Animator buildTransition(final CellLayout currPage, final BitmapSprite fromView, final BitmapSprite toView) {
        // Records fromView's top-centre and bottom-centre points.
        fromCorners.set(fromView.getCenterX(), fromView.getTop(), 0f);
        toCorners.set(fromView.getCenterX(), fromView.getBottom(), 0f);
        
        final FolderPageView overlay = currPage.getOpenFolder();
        
        ValueAnimator transition = null;
        if (overlay != null) {
            transition = ValueAnimator.ofFloat(0f, 1f);
            transition.addUpdateListener(new TransitionUpdateListener(this, currPage));
            transition.addListener(new TransitionEndListener(this, overlay, fromView, toView, currPage));
            transition.setInterpolator(new AccelerateDecelerateInterpolator());
            // Uses getDuration, which the constructor sets to 400 ms.
            transition.setDuration(getDuration());
        }
        return transition;
    }

    @Override
    public Animator getConfig() {
        // The current transition animator, null before startTransition or after releaseView.
        return animator;
    }
    
    @Override
    public void releaseView() {
    	super.releaseView();
    	animator = null;
    }
}
