/*
 * Draws a folder's icon list and footer as a cascade of items, each tilted by an angle derived
 * from one shared scroll offset. onEvent() supplies the items and footer and sizes the angle
 * ranges from the item count. start() and onNotify() create ValueAnimators that are started on the
 * UI thread and whose updaters write currentOffset. Each frame, onRelease() turns currentOffset
 * into a clamped angle and an alpha for every item. When the scroll-out ends or is cancelled,
 * ScrollOutListener hides the view and the host stops the animation.
 */
package com.norbelor.scene3d.animation.blink;

import android.annotation.SuppressLint;
import android.view.animation.AccelerateInterpolator;

import com.c.a.animation.GLAnimation;
import com.c.a.f.shape.BitmapSprite;
import com.c.a.f.shape.FboViewGroup;
import com.c.a.f.shape.TextSprite;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.zenveza.Vector3;
import com.lannonia.GlMatrixManager;
import com.bravotix.ShaderManager;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/** 抽屉滚动视图 */
public class FolderScrollView extends GLAnimation {
	
	/**
	 * Angle gap between neighbouring items, also the unit used to size shownOffset and
	 * outToOffset.
	 */
	protected static float itemSize = 22f;
	/** 滚动退出时每个图标的角度步进 */
	protected static float negItemSize = -itemSize;

	/**
	 * Scratch vectors reused for every item and the footer, so drawing allocates no vectors per
	 * frame.
	 */
	protected Vector3 leftEdge = new Vector3(), rightEdge = new Vector3();
	protected Animator scrollInAnim, scrollOutAnim;
	/** 角度下限，也是滚动进入过程的起始角 */
	protected float hiddenOffset = -90f;
	/** 滚动进入过程的目标角 */
	protected float shownOffset = 8 * itemSize;
	/**当前的滚动角度 */
	protected float currentOffset;
	/**
	 * Start value of the scroll-out animator.
	 */
	protected float outFromOffset = 0f;
	/** 滚动退出过程的目标角 */
	protected float outToOffset = -90f - 8 * itemSize;
	/** 由事件传入的起始角 */
	protected float startOffset;
	/**
	 * Scroll-in duration in ms, and also the scroll-out duration when onNotify gets a non-zero
	 * event.
	 */
	protected int scrollDuration = 400;
	/** 抽屉里的图标列表 */
	protected ArrayList items;
	/** 抽屉的附加选项 */
	protected TextSprite footer;
	/**
	 * Set by the runnables just before their animators start, and read each frame by onRelease to
	 * choose draw order and step sign.
	 */
	protected AtomicBoolean scrollingIn = new AtomicBoolean();
	
	public FolderScrollView(int id, int type) {
		super(id, type);
	}
	
	@Override
	public void setValues(float... v) {
		super.setValues(v);
	}

	@Override
	public void onInit() {
	}

	@Override
	@SuppressLint("WrongCall")
	public void onRelease() {
		// 每次屏幕刷新，都绘制整个滚动列表
		GlMatrixManager.pushMatrix();
		boundView.drawBegin();
		boundView.drawSelf();
		boolean isScrollIn = scrollingIn.get();
		float offset = isScrollIn ? itemSize : negItemSize; 
		float start = currentOffset + offset;
		float y = start;
		if (items != null) {
			int size = items.size();
			for (int i = 0; i < size; i++) {
				GlMatrixManager.pushMatrix();
				FboViewGroup item;
				// 滚动退出时倒序绘制图标
				if (!isScrollIn) {
					item = (FboViewGroup)items.get(size - 1 - i);
				} else {
					item = (FboViewGroup)items.get(i);
				}
				leftEdge.set(item.getLeft(), item.getBottom(), 0f);
				rightEdge.set(item.getRight(), item.getBottom(), 0f);
				// Item i in draw order gets currentOffset - i*offset; scrolling in with
				// currentOffset 0 gives 0, -22 and -44, so alphas of 1, about 0.76 and about 0.51.
				y -= offset;
				float angle;
				// Scrolling out with 3 items, the farthest item ends at outToOffset + 22*2 = -134,
				// so the clamp brings every item to -90.
				if (y < hiddenOffset) {
					angle = hiddenOffset;
				} else {
					if (y > 0)
						angle = 0;
					else
						angle = y;
				}
				GlMatrixManager.rotateToward(leftEdge, rightEdge, angle);
				// Alpha falls linearly with the angle: 0 gives 1, -45 gives 0.5, and -90 gives 0.
				item.setAlpha(1f + angle / 90f);
				ShaderManager.refreshCurrent();
				item.onDraw();
				GlMatrixManager.popMatrix();
				ShaderManager.refreshCurrent();
			}
		}
		// Scrolling in, the footer trails the last item by one more step; scrolling out, it gets
		// currentOffset itself, the same angle as the first item drawn.
		float headerY = isScrollIn ? y - offset : start - offset;
		drawFooter(isScrollIn, headerY);
		boundView.drawEnd();
		GlMatrixManager.popMatrix();
	}
	
	/** 绘制附加选项*/
	@SuppressLint("WrongCall")
	protected void drawFooter(boolean isScrollIn, float y) {
		if (footer != null) {
			GlMatrixManager.pushMatrix();
			leftEdge.set(footer.getLeft(), footer.getBottom(), 0f);
			rightEdge.set(footer.getRight(), footer.getBottom(), 0f);
			if (y < hiddenOffset) 
				y = hiddenOffset;
			else if (y > 0) 
				y = 0;
			GlMatrixManager.rotateToward(leftEdge, rightEdge, y);
			footer.setAlpha(1f + y / 90f);
			ShaderManager.refreshCurrent();
			footer.onDraw();
			GlMatrixManager.popMatrix();
			ShaderManager.refreshCurrent();
		}
	}

	@Override
	public void stop() {
		super.stop();
		if (scrollInAnim != null) {
			scrollInAnim.cancel();
			scrollInAnim = null;
		}
		if (scrollOutAnim != null) {
			scrollOutAnim.cancel();
			scrollOutAnim = null;
		}
	}

	@Override
	public void onNotify(int event) {
		super.onNotify(event);
		// Event 0 gives a zero-length scroll-out; any other event uses scrollDuration.
		startScrollOut(event == 0 ? 0 : scrollDuration);
	}
	
	/** 创建滚动退出动画，并投递启动它的任务 */
	public void startScrollOut(int delay) {
		// A scroll-out already under way is left running instead of being restarted.
		if (scrollOutAnim != null && scrollOutAnim.isStarted())
			return;
		scrollOutAnim =	createScrollOut(delay);
		GlMatrixManager.runOnUiThread(new ScrollOutRunnable(this));
	}
	
	/** 创建抽屉折叠淡出动画 */
	protected Animator createScrollOut(int delay) {
		// The delay argument becomes the duration, and ScrollOutListener also receives it to pass
		// on to the launcher.
		ValueAnimator animator = ValueAnimator.ofFloat(outFromOffset,
				outToOffset);
		animator.addUpdateListener(new ScrollOutUpdater(this));
		animator.addListener(new ScrollOutListener(this, delay));
		animator.setInterpolator(new AccelerateInterpolator(1f));
		animator.setDuration(delay);
		return animator;
	}

	@Override
	public void start() {
		super.start();
		// A scroll-in that has already started is kept, so repeated start() calls don't restart
		// the unfold.
		if (isRunning() && (scrollInAnim == null || !scrollInAnim.isStarted())) { 
			scrollInAnim = createScrollIn();
			GlMatrixManager.runOnUiThread(new ScrollInRunnable(this));
		}
	}

	@Override
	public void onBind(BitmapSprite sprite) {
		if (sprite == null) 
			throw new IllegalArgumentException(
					"When bind an instance of GLAnimationView, " +
					"it can't be null.");
		super.bind(sprite);
	}
	
	@Override
	public void applyValues(float... values) {
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onEvent(Object... val) {
		super.onEvent(val);
		// 滚动初始值、图标列表、附加选项
		if (val == null || val.length < 3)
			return;
		startOffset = (Float)val[0];
		items = (ArrayList)val[1];
		footer = (TextSprite)val[2];
		// 根据图标数量修正各阶段的角度参数 
		shownOffset = itemSize * (items.size() + 1);
		outToOffset = -90f - itemSize * (items.size() + 1);
	}
	
	protected void finishScroll() {
		// Stopping needs both the bound view and its host provider; without them the call does
		// nothing.
		if (boundView != null && boundView.getAnimationHostProvider() != null) {
			boundView.getAnimationHostProvider().stopAnimation(getAnimationId());
		}
	}

	/** 创建抽屉展开的滚动进入动画 */
	protected Animator createScrollIn() {
		ValueAnimator animator = ValueAnimator.ofFloat(hiddenOffset, 
				shownOffset);
		animator.addUpdateListener(new ScrollInUpdater(this));
		animator.addListener(new ScrollInListener(this));
		animator.setInterpolator(new AccelerateInterpolator(1f));
		animator.setDuration(scrollDuration);
		return animator;
	}
}
