/*
 * Animates a folder's current page together with its previous and next neighbours as they are
 * dragged and then settle. onEvent() supplies the three pages and an optional direction, and
 * applyValues() recomputes each page's alpha and scale from its horizontal position. onNotify()
 * starts a 0-to-1 TimedAnimator that FolderUpdateListener uses to blend the pages toward the
 * focused one. When it ends, FolderEndListener opens an exit wait that onRelease counts in frames
 * before it stops and resets. While not running, only the main page is drawn.
 */
package com.norbelor.scene3d.folder;

import android.annotation.SuppressLint;
import android.graphics.RectF;
import android.util.Log;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.c.a.animation.GLAnimation;
import com.evtadex.engine.animation.animator.TimedAnimator;
import com.gl.engine.view.GLBaseView;
import com.c.a.f.shape.BitmapSprite;
import com.c.a.f.shape.FboViewGroup;
import com.c.a.f.shape.MeshSprite2;
import com.engine.core.loader.TextureLoader;
import com.c.gfx.sprite.SpriteRenderer;
import com.lannonia.Camera;
import com.lannonia.GlMatrixManager;
import com.bravotix.ShaderManager;
import com.norbelor.scene3d.ui.FolderContent;

@SuppressLint("WrongCall")
public class FolderView extends GLAnimation {
	
    /**
     * Package-private so the listener classes can read the pages and write the alpha and scale
     * fields.
     */
    FolderContent prevSprite, mainSprite, nextSprite;
    FolderContent focusSprite;
    float prevAlpha, mainAlpha = 1f, nextAlpha;
    float prevScale, mainScale = 1f, nextScale;
    
    /**
     * Cleared by FolderEndListener on end; the exit countdown in onRelease waits until it is null.
     */
    TimedAnimator animator;
    
    /**
     * applyValues sets direction to -1 or 1; onRelease draws prev only at -1 and next only at 1,
     * and onNotify uses its sign to pick the focus.
     */
    private int direction = 0, startDelay = 0;
    private boolean animating;
    
    private AccelerateDecelerateInterpolator interpolator = 
    		new AccelerateDecelerateInterpolator();
    /** 标识是否正在等待退出 */
	boolean exitPending;
	/** 退出时的等待计数 */
	int exitWaitFrames;
	/**
	 * Counts the first running frames, during which the main page is drawn directly without
	 * backdrop or scaling.
	 */
	private int drawFrames;
    /**
     * Shared backdrop drawn behind each page that drawSprite draws; it is built once from the main
     * page's rectangles and destroyed in releaseView.
     */
    private MeshSprite2 background;
	
	public FolderView(int id, int type) {
		super(id, type);
	}
	
	@Override
	public void onInit() {
	}

	@Override
	public void onRelease() {
		// 动画未运行时
		if (!isRunning()) {
			// 直接绘制中间项
			if (mainSprite == null)
				return;
			try {
				mainSprite.drawBegin();
				mainSprite.drawSelf();
				mainSprite.drawEnd();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}
		// 动画运行中
		if (animator != null) {
			animator.getValue();
		}
		// Captured before drawing, so exit counting follows the state at the start of this frame.
		boolean bExitPending = exitPending;
		try {
			if (background == null) {
				RectF frame = mainSprite.getContentRect();
				// Without a content rectangle the method returns here, drawing nothing and
				// skipping the exit count.
				if (frame == null)
					return;
				RectF title = mainSprite.getDragRect();
				background = new MeshSprite2();
		        background.setTexture(TextureLoader.loadIndexedTexture(
		        		"folder_scroll_bg", 0));
		        // The backdrop is inset by applyUnitScale(25) on each side, starts
		        // applyUnitScale(13) above the drag rectangle's top, and is 3.3 times that amount
		        // taller than the content.
		        float left = Camera.applyUnitScale(25), 
		        		top = Camera.applyUnitScale(13);
		        background.layout(frame.left + left, title.top - top, 
		        		frame.width() - left * 2f, 
		        		frame.height() + top * 3.3f);
			}
			// 向左滚动时，绘制左侧项
			if (direction == -1 && prevSprite != null) {
				drawSprite(prevSprite, prevAlpha, prevScale);
			}
			// The first three running frames after start() go straight to onDraw.
			if (drawFrames < 3) {
				drawFrames++;
				mainSprite.onDraw();
			} else
				drawSprite(mainSprite, mainAlpha, mainScale);
			// 向右滚动时，绘制右侧项
			if (direction == 1 && nextSprite != null) {
				drawSprite(nextSprite, nextAlpha, nextScale);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!bExitPending)
			return;
		Log.d("GLXXXXXXXX", "onDraw wait exit: " + exitWaitFrames);
		// Counting starts only after FolderEndListener has cleared animator.
		if (animator != null) 
			return;
		exitWaitFrames++;
		// Exit comes after 31 counted frames, or fewer when onNotify(100) adds 2 per call; stop()
		// then runs and the resting values of setValues are restored.
		if (exitWaitFrames > 30) {
			exitPending = false;
			stop();
			prevAlpha = nextAlpha = 0f;
			mainAlpha = 1f;
			prevScale = nextScale = 0.8f;
			mainScale = 1f;
		}
	}
	
	private void drawSprite(FolderContent sprite, float alpha, float scale) {
		float tx = sprite.getTranslateCanvasX();
		GlMatrixManager.pushMatrix();
		// Page and backdrop scale about the page center, and the backdrop alone is also shifted by
		// the page's canvas translation.
		GlMatrixManager.scaleAt(scale, scale, 1f, sprite.getCenterX(),
				sprite.getCenterY(), 0f);
		GlMatrixManager.pushMatrix();
		GlMatrixManager.translate(tx, 0f, 0f);
		ShaderManager.refreshCurrent();
		background.setAlpha(alpha);
		background.drawSelf();
		GlMatrixManager.popMatrix();
		ShaderManager.refreshCurrent();
		boolean scissor = sprite.needsClipping();
		if (scissor) {
			RectF frame = sprite.getContentRect();
			RectF title = sprite.getDragRect();
			// The scissor follows the scaled page: with scale 0.8 and a 500-wide frame, x moves in
			// by 50 plus the rounded, scaled translation, and the width becomes 400.
			SpriteRenderer.setScissor(frame.left + (1f - scale) * frame.width() / 2f
					+ Camera.roundToPixels(tx * scale), 
					title.top + (1f - scale) * frame.height() / 2f, 
							frame.width() * scale,
					frame.height() * scale);
		}
		sprite.drawBegin();
		sprite.drawSelf();
		sprite.drawEnd();
		if (scissor) {
			SpriteRenderer.disableScissor();
		}
		GlMatrixManager.popMatrix();
		ShaderManager.refreshCurrent();
	}

	@Override
	public void stop() {
		// Stopping an idle view does nothing; otherwise the pages and focus are dropped, so the
		// idle branch of onRelease draws nothing until onEvent supplies a main page.
		if (!isRunning())
			return;
		super.stop();
		mainSprite = null;
		prevSprite = null;
		nextSprite = null;
		animating = false;
		focusSprite = null;
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
	}

	@Override
	public void onEvent(Object... args) {
		// Ignored while a settle runs. args[0..2] are prev, main and next, each taken only if it
		// is an FboViewGroup, and args[3], if present and non-zero, sets the direction.
		if (animating || args == null)
			return;
		if (args[0] != null && args[0] instanceof FboViewGroup) {
			prevSprite = (FolderContent)args[0];
			prevAlpha = positionScale(prevSprite);
			// positionScale gives 1 near the center and 0 beyond distance 2, and the scale is
			// derived from it.
			prevScale = scaleFromProgress(prevAlpha);
		}
		if (args[1] != null && args[1] instanceof FboViewGroup) {
			mainSprite = (FolderContent)args[1];
			mainAlpha = positionScale(mainSprite);
			mainScale = scaleFromProgress(mainAlpha);
		}
		if (args[2] != null && args[2] instanceof FboViewGroup) {
			nextSprite = (FolderContent)args[2];
			nextAlpha = positionScale(nextSprite);
			nextScale = scaleFromProgress(nextAlpha);
		}
		if (args.length > 3 && args[3] != null) {
			int scroll = (Integer)args[3];
			if (scroll != 0) {
				direction = scroll;
				resetState();
			}
		}
		// Always reset to 0, so startAnimation begins with no delay.
		startDelay = 0;
	}
	
	@Override
	public void setValues(float... v) {
		// Resets to the resting layout that FolderUpdateListener reaches when main has focus.
		direction = 0;
		startDelay = 0;
		exitWaitFrames = 0;
		exitPending = false;
		prevAlpha = nextAlpha = 0f;
		mainAlpha = 1f;
		prevScale = nextScale = 0.8f;
		mainScale = 1f;
		drawFrames = 0;
		exitWaitFrames = 0;
		animating = false;
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
		focusSprite = null;
	}

	@Override
	public void start() {
		if (isRunning())
			return;
		super.start();
		// Resetting drawFrames repeats the three direct draws on every run, and the backdrop
		// starts transparent.
		drawFrames = 0;
		animating = false;
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
		if (background != null)
			background.setAlpha(0f);
	}

	@Override
	public void onBind(BitmapSprite sprite) {
		super.bind(sprite);
	}

	private void resetState() {
	}

	@Override
	public void applyValues(float... values) {
		// Only the sign of values[1] counts: positive means next, negative means previous, and 0 is
		// ignored.
		if (!isRunning() || values == null || values.length < 2 || values[1] == 0)
			return;
		int next = 0;
		if (values[1] > 0)
			next = 1;
		else
			next = -1;
		// direction changes only when the drag's sign flips.
		if (direction != next) {
			direction = next;
			resetState();
		}
		if (prevSprite != null) {
			prevAlpha = positionScale(prevSprite);
			prevScale = scaleFromProgress(prevAlpha);
		}
		if (nextSprite != null) {
			nextAlpha = positionScale(nextSprite);
			nextScale = scaleFromProgress(nextAlpha);
		}
		if (mainSprite != null) {
			mainAlpha = positionScale(mainSprite);
			mainScale = scaleFromProgress(mainAlpha);
		}
	}
	
	/**
	 * Example: progress 0.5 gives 0.9.
	 */
	private float scaleFromProgress(float progress) {
		// Maps 0..1 onto 0.8..1, so a page at progress 0 matches the 0.8 resting scale of
		// unfocused pages.
		return 1f - (1f - progress) * 0.2f;
	}
	
	private float positionScale(GLBaseView sprite) {
		// Absolute value of the page's center plus its canvas translation.
		float distance = sprite.getCenterX() + sprite.getTranslateCanvasX();
		float scale = 0;
		if (distance < 0) distance = -distance;
		// Distance 1 gives (4-2)/3, about 0.67; the formula gives 1 at 0.5 and 0 at 2, so it joins
		// both clamps without a jump.
		if (distance > 2f)
			scale = 0;
		else if (distance < 0.5f)
			scale = 1f;
		else
			scale = (4f - distance * 2f) / 3f;
		return scale;
	}
	
	@Override
	public void onNotify(int event) {
		// Handled before the animating check, so it also works during a settle; each call takes
		// two frames off the wait.
		if (event == 100) {
			// 加快退出等待计数
			exitWaitFrames += 2;
			return;
		}
		if (event < 0 || animating)
			return;
		int duration = 400;
		animating = true;
		// Event 0 settles back on main in 400 ms; any positive event focuses next when direction >
		// 0, otherwise prev, in 500 ms.
		if (event == 0) {
			focusSprite = mainSprite;
		} else if (event >= 1) {
			focusSprite = direction > 0 ? nextSprite : prevSprite;
			duration = 500;
		}
		startAnimation(duration, startDelay, event);
	}
	
	private void startAnimation(int duration, int delay, int event) {
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
		TimedAnimator anim = TimedAnimator.ofRange(0f, 1f);
		anim.setDuration(duration);
		anim.setStartDelay(delay);
		// The current values are captured as the blend's start, so the settle continues from
		// wherever the drag left the pages.
		anim.setUpdateListener(new FolderUpdateListener(this,
				this.mainAlpha, this.prevAlpha, this.nextAlpha, this.mainScale,
				this.prevScale, this.nextScale));
		anim.addListener(new FolderEndListener(this));
		anim.start();
		// Assigned after start(); FolderEndListener sets it back to null when the animator ends.
		animator = anim;
	}
	
	final void startExitWait() {
		// Called from FolderEndListener; resets the frame count that onRelease checks before
		// stopping.
		exitPending = true;
		exitWaitFrames = 0;
	}
	
	@Override
	public void releaseView() {
		super.releaseView();
		// Nulled so the next running frame builds the backdrop again.
		if (background != null) {
			background.onDestroy();
			background = null;
		}
	}
}
