/*
 * Scales and offsets a launcher item's sprite as it scrolls past a boundary, then eases it back.
 * onBind reads the item info from the sprite's GlAppInfo tag, onEvent receives the bounds and
 * folder page and picks the stack item in the same column, and applyValues maps scroll offsets to
 * alpha while running4 is false. onRelease draws with rotation, alpha-driven scale and
 * translation. The first onNotify after start calls animateTo, which sets running4, prepares a 500
 * ms animator and posts its start to the UI thread; notifyHost clears running4 when it ends.
 */
package com.norbelor.scene3d.animation3;

import android.view.animation.AccelerateDecelerateInterpolator;

import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;
import com.lannonia.GlMatrixManager;
import com.bravotix.ShaderManager;
import com.c.a.f.shape.BitmapSprite;
import com.ui.folder.anim.CardStackView;
import com.ui.folder.anim.StackItem;
import com.zenveza.Vector3;
import com.norbelor.scene3d.ItemInfo;
import com.norbelor.scene3d.appinfo.GlAppInfo;
import com.norbelor.scene3d.ui.FolderContent;
import com.norbelor.scene3d.utils.log.Logger;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class WidgetAnimation extends AnimationViewBase {
	
	/**
	 * Rotation Center of left
	 */
	private Vector3 leftTransform;
	/**
	 * Rotation Center of right
	 */
	private Vector3 rightTransform;
	float rotation = 0.0F;
	float alpha = 1.0F;
	private float upperBound;
	private float lowerBound;
	private float thirdBound;
	private float fourthBound;
	private float scrollOffset;
	private ItemInfo itemInfo;
	ValueAnimator animator;
	private float startLeft;
	private float startTop;
	private AtomicBoolean firstRun = new AtomicBoolean(true);
	private FolderContent pageView;
	private StackItem currentItem;
	/**
	 * True from animateTo until notifyHost; while set, applyValues drops scroll offsets so they do
	 * not fight the running animator.
	 */
	private boolean running4;
	private float translateX = 0;
	private float translateY = 0;
	
	public WidgetAnimation(int id, int type) {
		super(id, type);
	}

	@Override
	public void onInit() {
		leftTransform = new Vector3();
		rightTransform = new Vector3();
		firstRun = new AtomicBoolean(true);
	}

	@Override
	public void onRelease() {
		final float curRotation = rotation;
		final float curAlpha = alpha;
		// Transforms are applied only when some value differs from its rest state.
		if(curRotation!=0||curAlpha!=1||translateX!=0||translateY!=0){
			if(curRotation != 0 ){
				GlMatrixManager.rotateToward(leftTransform, rightTransform, curRotation);
			}
			if(curAlpha!=1){
				// Alpha is passed as the x and y factors to scaleAround with the sprite's centre x
				// and bottom, so a fading widget is scaled rather than made translucent; e.g.
				// alpha 0.6 gives factor 0.6.
				GlMatrixManager.scaleAround(curAlpha,
						curAlpha, 1,
						1,1,1,
						boundView.getCenterX(), boundView.getBottom(), 1);
			}
			if(translateX!=0||translateY!=0){
				GlMatrixManager.translate(translateX, translateY, 0);
			}
		}
		ShaderManager.refreshCurrent();
		boundView.drawBegin();
		boundView.drawSelf();
		boundView.drawEnd();
		
		if(curRotation==0&&curAlpha==1&&translateX==0&&translateY!=0){
		}
	}

	@Override
	public void stop() {
		// Only disarms the first notification; unlike ScrollFadeAnimation, opacity is left as is.
		firstRun.set(false);
	}

	@Override
	public void setValues(float... values) {
		super.setValues(values);
	}

	@Override
	public void onNotify(int notification) {
		super.onNotify(notification);
		// Later notifications are ignored here rather than forwarded to the host.
		if(firstRun.getAndSet(false)){
			animateTo(0, 1, 1, 0);
		}
	}

	@Override
	public void start() {
		firstRun.set(true);
		updatePosition();
		leftTransform.set(boundView.getLeft(), boundView.getBottom(), 0);
		rightTransform.set(boundView.getRight(), boundView.getBottom(), 0);
	}

	@Override
	public void onBind(BitmapSprite boundView) {
		if (boundView == null) {
			throw new IllegalArgumentException("When bind an instance of GLAnimationView, it can't be null.");
		}
		bind(boundView);
		this.boundView = boundView;
		startLeft = boundView.getLeft();
		startTop = boundView.getTop();
		// A sprite whose tag is not a GlAppInfo throws here; the item info is needed by onEvent
		// for its cellX.
		itemInfo = ((GlAppInfo) boundView.getTag()).getItemInfo();
	}

	AnimatorListenerAdapter animListener = new WidgetAnimEndListener(this);

	@Override
	public void applyValues(float... values) {
		if(running4){
			if(Logger.isEnabled()){
				Logger.debug("StartOverAnim is running");
			}
		}else if (values != null && values.length >= 1) {
			scrollOffset = values[0];
			// Straddling upperBound, alpha falls with the part of a height unit past the line;
			// e.g. 0.25 past gives 0.75, with rotation and translation reset.
			if(boundView.getTop()+scrollOffset>upperBound&& boundView.getBottom()+scrollOffset<upperBound){
				final float alpha1 = (boundView.getTop()+scrollOffset-upperBound)/boundView.getHeightUnit() ;
				rotation = 0;
				alpha = (1 - alpha1) * 1 + 0;
				translateX = 0;
				translateY = 0;
			}else if(boundView.getTop()+scrollOffset>lowerBound&& boundView.getBottom()+scrollOffset<lowerBound){
				final float alpha2 = (boundView.getTop()+scrollOffset-lowerBound)/boundView.getHeightUnit() ;
			}else{
				rotation = 0;
				alpha = 1;
				translateX = 0;
				translateY = 0;
			}
		}
	}

	@Override
	public void onEvent(Object... objects) {
		super.onEvent(objects);
		// Needs at least five arguments; the fifth must be a FolderContent whose card group stack
		// is a CardStackView.
		if (objects != null && objects.length >= 5) {
			upperBound = (Float) objects[0];
			lowerBound = (Float) objects[1];
			thirdBound = (Float) objects[2];
			fourthBound = (Float) objects[3];
			pageView = (FolderContent) objects[4];
			final CardStackView card = (CardStackView) pageView.getCardGroup().getStack();
			final ArrayList<StackItem> items = card.getItems();
			// cellX modulo the column count picks the column; e.g. cellX 6 with 4 columns selects
			// stack item 2.
			final int indexOfH = itemInfo.cellX % FolderContent.getColumnCount();
			if(indexOfH>=0&&indexOfH<=FolderContent.getColumnCount()){
				currentItem = items.get(indexOfH);
			}else{
				if(Logger.isEnabled()){
					Logger.warn("怎么可能！一定是打开方式不对! indexOfH="+indexOfH+",mItemInfo="+itemInfo);
				}
			}
		}
	}


	@Override
	public void updatePosition() {
		if (boundView == null || animationView == null || animationView==boundView) {
			return;
		}
		final float nowLeft = boundView.getLeft();
		final float nowTop = boundView.getTop();
		final float posOffsetX = nowLeft - startLeft;
		final float posOffsetY = nowTop - startTop;
		startLeft = nowLeft;
		startTop = nowTop;
		if(posOffsetX!=0||posOffsetY!=0){
			animationView.translateOffset(posOffsetX, posOffsetY, 0);
		}
	}

	final void notifyHost(){
		// Cleared first so scroll input is accepted again even when no host is attached.
		running4 = false;
		if(boundView!=null&& boundView.getAnimationHostProvider()!=null){
			boundView.getAnimationHostProvider().stopAnimation(getAnimationId());
		}
	}

	private void animateTo(final float startAngle, float from, final float startAlpha, int delay) {
		// Also set on the early-return path, where notifyHost clears it at once.
		running4 = true;
		if(rotation==0&&alpha==1){
			notifyHost();
		}else{
			final float startAngle1 = rotation;
			final float startAlpha1 = alpha;
			animator = ValueAnimator.ofFloat(startAngle1, startAngle);
			animator.addUpdateListener(new WidgetUpdateListener(this, startAlpha1, startAlpha - startAlpha1));
			animator.addListener(animListener);
			animator.setInterpolator(new AccelerateDecelerateInterpolator());
			final long duration = 500L;
			animator.setDuration(duration);
			animator.setStartDelay((long) delay);
			// The animator is only configured here; WidgetStartRunnable starts it later on the UI
			// thread through the animator field.
			GlMatrixManager.runOnUiThread(new WidgetStartRunnable(this));
		}

	}
}
