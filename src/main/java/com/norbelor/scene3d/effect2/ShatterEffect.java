/*
 * Breaks a bound sprite's texture into a 5×5 grid of shards and flies them outward while they
 * fade. start() posts ShatterStartTask to the UI thread, which captures the texture, lays out
 * every shard from it and starts three tweens: one moves and fades the ring of eight cells around
 * the center, one the sixteen border cells, and the last releases everything when it ends. Each
 * onRelease() call advances the flash sprite if present and redraws the shards from the shared
 * fields while running2 is true.
 */
package com.norbelor.scene3d.effect2;

import android.annotation.SuppressLint;
import android.graphics.RectF;
import android.view.animation.DecelerateInterpolator;

import com.nineoldandroids.animation.ValueAnimator;
import com.c.a.animation.GLAnimation;
import com.lannonia.Camera;
import com.lannonia.GlMatrixManager;
import com.bravotix.ShaderManager;
import com.gl.Texture;
import com.gl.engine.view.GLBaseView;
import com.c.gfx.sprite.SpriteRenderer;
import com.c.a.f.shape.BitmapSprite;
import com.c.a.f.shape.FboViewGroup;
import com.ui.folder.anim.FolderView;
import com.welrovan.engine.view.widget.PositionedView;
import com.norvetra.cache.FlashSprite;
import com.norbelor.scene3d.AppState;
import com.norbelor.scene3d.ui.Workspace;

@SuppressLint("NewApi")
public class ShatterEffect extends GLAnimation
{
	/**
	 * Center cell (2, 2); laid out with the others, but only its alpha is read, for the
	 * whole-image draw.
	 */
	ShatterShard centerShard;//中心碎片
	ShatterShard outerShards[];//围绕中心的8个碎片
	ShatterShard innerShards[];//最外圈的16个碎片
	Texture texture;
	
	private FlashSprite animator;

	boolean running2;//是否正在运行
	boolean wholeMode;//完整图片模式
	float originX;//动画原点
	float originY;//动画原点
	float offsetY;
	
	public ShatterEffect(int duration, int repeatCount)
	{
		super(duration, repeatCount);
		centerShard = new ShatterShard(this);
		outerShards = new ShatterShard[8];
		// Arrays are filled by initShards from onInit, which must run before a texture is set
		// because setTexture walks every entry.
		innerShards = new ShatterShard[16];
	}
	
	private void initShards()
	{
		// The first argument picks the vertical cell and the second the horizontal one, so (2, 2)
		// is the middle of the 5×5 grid.
		centerShard.setGridCell(2, 2);
		for(int i=0; i<3; ++i){//中心上下侧各3个
			outerShards[i] = new ShatterShard(this);
			outerShards[i].setGridCell(1, i+1);
			outerShards[i+3] = new ShatterShard(this);
			outerShards[i+3].setGridCell(3, i+1);
		}
		outerShards[6] = new ShatterShard(this);//中心左侧的碎片
		outerShards[6].setGridCell(2, 1);
		outerShards[7] = new ShatterShard(this);//中心右侧的碎片
		outerShards[7].setGridCell(2, 3);
		// The top and bottom lines give ten cells and the left and right ends of the middle three
		// lines add six: all sixteen border cells.
		for(int i=0; i<5; ++i){
			innerShards[i] = new ShatterShard(this);
			innerShards[i].setGridCell(0, i);
			innerShards[i+5] = new ShatterShard(this);
			innerShards[i+5].setGridCell(4, i);
		}
		for(int i=0; i<3; ++i){
			innerShards[i+10] = new ShatterShard(this);
			innerShards[i+10].setGridCell(i+1, 0);
			innerShards[i+13] = new ShatterShard(this);
			innerShards[i+13].setGridCell(i+1, 4);
		}
	}
	
	@Override
	public void onInit()
	{
		initShards();
	}
	
	@Override
	public void onBind(BitmapSprite v)
	{
		bind(v);
	}

	@Override
	public void applyValues(float... values)
	{
	}

	@Override
	public void onNotify(int event)
	{
		super.onNotify(event);
	}
	
	@Override
	public void setValues(float... values)
	{
		super.setValues(values);
	}
	
	@Override
	@SuppressLint("WrongCall")
	public void onRelease()
	{
		// The flash sprite stops advancing on its last frame, but the shards keep drawing.
		if(animator != null && !animator.isLastFrame()) {
			animator.applyTranslation();
			animator.update();
		}
		updateAndDraw();
	}
	
	@Override
	public void releaseView()
	{
		super.releaseView();
	}
	
	@Override
	public void stop()
	{
		if(isRunning()) super.stop();
	}
	
	final void release()
	{
		if(isRunning()){
			setRunning(false);
			if(boundView != null && boundView.hasAnimationHostProvider()){
				boundView.getAnimationHostProvider().removeAnimation(getAnimationId());
			}
		}
		if(animator != null){
			animator.destroy();
			animator = null;
		}
		if(texture != null){
			texture.release();
			texture = null;
		}
	}

	@Override
	public void start()
	{
		if(boundView == null || isRunning()){
			return;
		}
		super.start();
		GlMatrixManager.runOnUiThread(new ShatterStartTask(this));
	}
	
	final void startShatter()
	{
		captureView((GLBaseView) boundView);
		// Shown from frame 0 only after captureView has placed it.
		if(animator != null){
			animator.setVisible(true);
			animator.setFrameIndex(0);
		}
	}
	
	private void captureView(GLBaseView v)
	{		
		try{
			if(v == null || v.isDestroied()){
				release();
				return;
			}
			RectF bounds = v.getAABBPixRectF();
			float centerX, centerY;
			// Without a pixel bounding box the center comes from the view's left, top and size;
			// either way y sits three quarters down the view.
			if(bounds == null){
				centerX = Camera.toPixelX(v.getLeft()) + v.getWidth() / 2f; 
				centerY = Camera.toPixelY(v.getTop()) + v.getHeight() * 0.75f;
			}else{
				centerX = bounds.centerX();
				centerY = bounds.top + bounds.height() * 0.75f;
			}
			// Keeps the center y at least 60 unit-scaled pixels.
			if(centerY < Camera.applyUnitScale(60)){
				centerY = Camera.applyUnitScale(60);
			}
			if(animator != null){
				animator.setTranslation(centerX, centerY);
				animator.playSequenceById(0);
			}
			Texture t = null;
			if(v instanceof BitmapSprite){
				BitmapSprite s = (BitmapSprite) v;
				if(s instanceof FboViewGroup){
					FboViewGroup fgs = ((FboViewGroup) s);
					int fid = fgs.getFBOTextureId();
					// A nonzero FBO id is wrapped in a new Texture of the FBO's size and used
					// instead of the view's texture.
					if(fid != 0){
						t = new Texture("GLTexture_" + fgs.getClass().getName());
						t.setTextureId(fid);
						t.setWidth(fgs.getFBOWidth());
						t.setHeight(fgs.getFBOHeight());
						setTexture(t);
						t.release();
						fgs.disableFboTextureId();
						setOrigin(centerX, centerY);
						beginShatter();
						return;
					}
				}
				if(t == null){
					if(s instanceof PositionedView){
						t = s.getTexture();
					}else if(s instanceof FolderView){
						t = ((FolderView) s).getIcon().getTexture();
					}else{
						t = s.getTexture();
					}
				}
				// Nothing starts when no texture is found.
				if(t != null){
					setTexture(t);
					setOrigin(centerX, centerY);
					beginShatter();
				}
			}
		}catch(Exception e){
			// Any failure ends the run and frees the flash sprite and texture.
			e.printStackTrace();
			release();
		}
	}

	private void setTexture(Texture t)
	{
		texture = t;
		if(t != null){
			t.retain();
			// Every shard takes its cell size and home position from the texture's size.
			centerShard.layoutFromTexture(t);
			for(ShatterShard shard: outerShards){
				shard.layoutFromTexture(t);
			}
			for(ShatterShard shard: innerShards){
				shard.layoutFromTexture(t);
			}
		}
	}
	
	private void setOrigin(float x, float y)
	{
		originX = x;
		originY = y;
	}
	
	private void updateAndDraw()
	{
		if(texture == null || !running2){
			return;
		}

		if(Workspace.editMode){
			GlMatrixManager.pushMatrix();
			GlMatrixManager.loadIdentity();
			Camera.lookAtDefault();
		}

		//draw
		ShaderManager.recycle();
		ShaderManager.useColorShader();
		// Top-left corner of the texture centered on the origin, shifted by offsetY: a 100×100
		// texture at (300, 500) with offsetY 12 starts at (250, 462).
		float halfWidth = texture.getWidth() / 2;
		float halfHeight = texture.getHeight() / 2;
		float posX = originX - halfWidth;
		float posY = originY - halfHeight + offsetY;
		if(wholeMode){
			SpriteRenderer.drawSpriteSimple(texture, posX, posY, 0, centerShard.alpha);
		}else{
			// Shards draw relative to that corner; the center cell is in neither array, so it
			// stays empty.
			for(ShatterShard shard: outerShards){
				shard.draw(posX, posY);
			}
			for(ShatterShard shard: innerShards){
				shard.draw(posX, posY);
			}
		}
		
		if(Workspace.editMode){
			GlMatrixManager.popMatrix();
		}
		ShaderManager.selectPooledShader();
	}
	
	@SuppressLint("NewApi")
	private void beginShatter()
	{
		offsetY = 0;
		// running2 gates drawing; ShatterEndListener clears it.
		running2 = true;
		runTweens();
	}
	
	//三段动画
	@SuppressLint("NewApi")
	private void runTweens()
	{
		//第一段动画，中心周围的碎片散开，然后消失
		ValueAnimator tween = ValueAnimator.ofFloat(0, 1);
		tween.setDuration(600);
		tween.setInterpolator(new DecelerateInterpolator(2));
		tween.addUpdateListener(new ShatterOuterUpdater(this));
		tween.start();

		//第二段动画，最外圈的碎片飞出，然后消失
		tween = ValueAnimator.ofFloat(0, 1);
		tween.setDuration(750);
		// The border tween starts 50 ms later and runs longer, and its updater moves shards three
		// times as far.
		tween.setStartDelay(50);
		tween.setInterpolator(new DecelerateInterpolator(2));
		tween.addUpdateListener(new ShatterInnerUpdater(this));
		tween.start();
		
		//第三段动画，结束时释放资源
		tween = ValueAnimator.ofFloat(0, 1);
		tween.setDuration(800);
		// The end tween finishes at 900 ms, after the ring tween at 600 ms and the border tween at
		// 50 + 750 = 800 ms, so release follows both.
		tween.setStartDelay(100);
		tween.addListener(new ShatterEndListener(this));
		tween.start();
	}
}
