/*
 * Draws one clock cell as a mesh sprite whose image texture folds away and is replaced by a new
 * one that fades in with a bouncing scale. setDigit loads the image for the new digit and
 * schedules startFlip with the caller's delay through DelayedFlipTask, while setTexture schedules
 * it with a random delay. The animators' listeners write the package-private fields that drawSelf
 * reads each frame. Textures are reference counted: each one held is released when it is replaced
 * or on destroy, and copy retains the ones it shares.
 */
package com.norbelor.launcher.widget.clockweather.glview.flip;

import android.view.animation.AccelerateDecelerateInterpolator;

import com.nineoldandroids.animation.ValueAnimator;
import com.engine.core.loader.TextureLoader;
import com.gl.Texture;
import com.zenveza.Vector3;
import com.lannonia.GlMatrixManager;
import com.bravotix.ShaderManager;
import com.c.a.f.shape.BitmapSprite;
import com.c.a.f.shape.FboViewGroup;
import com.c.a.f.shape.MeshSprite;

class ImageFlipDigit extends MeshSprite
{	
	final ImageClockView owner;

	float rotation = 0f;
	float scaleX = 1f;
	/**
	 * flipping switches drawSelf from the owner's alpha to alpha5 while the grow animation runs.
	 */
	boolean flipping;
	float startScale;
	
	Texture oldTexture;
	float oldAlpha = 1f;	
	float alpha5 = 1f;
	
	private Vector3 topPivot;
	private Vector3 bottomPivot;
	private Texture texture3;
	private float offsetX = 0f;
	
	public ImageFlipDigit(ImageClockView owner, int rows, int columns)
	{
		super(rows, columns);
		this.owner = owner;
	}
	
	public ImageFlipDigit(ImageClockView owner, FboViewGroup parent, int rows, int columns)
	{
		super(parent, rows, columns);
		this.owner = owner;
	}

	/**
	 * Returns true only when the value differs, which lets ImageClockView stagger the later
	 * digits. A negative value is recorded without a flip, because flipTo ignores it.
	 */
	public boolean setDigit(int what, int delay)
	{
		int old = getWhat();
		boolean changed = false;
		if(old != what) {
			flipTo(old, what, delay);
			super.setWhat(what);
			changed = true;
		}
		return changed;
	}
	
	@Override
	public MeshSprite clone()
	{
		// The copy is built without a parent and with a 10 by 10 grid.
		ImageFlipDigit fd = new ImageFlipDigit(owner, 10, 10);
		copy(fd);
		return fd;
	}
	
	@Override
	public void copy(BitmapSprite obj)
	{
		super.copy(obj);
		if(obj instanceof ImageFlipDigit) {
			ImageFlipDigit fd = (ImageFlipDigit)obj;
			fd.offsetX = offsetX;
			// setTexture on the copy releases the copy's previous texture. The retains below
			// balance the references the copy now shares.
			fd.setTexture(texture3);
			fd.oldTexture = oldTexture;
			if(oldTexture != null) {
				oldTexture.retain();
			}
			if(texture3 != null) {
				texture3.retain();
			}
		}
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if(texture3 != null) {
			texture3.release();
			texture3 = null;
		}
		if(oldTexture != null) {
			oldTexture.release();
			oldTexture = null;
		}
	}

	@Override
	public void setTexture(Texture texture)
	{
		// Releasing the previous texture before replacing it keeps the count balanced, and passing
		// the same reference does nothing.
		if(texture3 != texture) {
			if(texture3 != null) {
				texture3.release();
			}
			texture3 = texture;
			GlMatrixManager.runOnUiThread(new RandomFlipTask(this));
		}
	}
	
	@Override
	public void drawSelf()
	{
		if(owner.getAlpha() == 0f) {
			return;
		}
		if(oldTexture != null) {
			GlMatrixManager.pushMatrix();
			if(scaleX != 1f) {
				GlMatrixManager.scaleAround(scaleX, scaleX, 1, 1, 1, 1, getCenterX(), getCenterY(), getZ());
			}
			if(rotation != 0f) {
				GlMatrixManager.rotateToward(topPivot, bottomPivot, rotation);
			}	
			ShaderManager.refreshCurrent();																		
			if(!oldTexture.isLoaded())
				oldTexture.uploadBitmap(null);
			setAlpha(oldAlpha);
			drawTexture(oldTexture.getTextureId());			
			GlMatrixManager.popMatrix();			
			ShaderManager.refreshCurrent();
		}		
		if(texture3 != null) {
			if(!texture3.isLoaded())
				texture3.uploadBitmap(null);
			if(flipping) {
				setAlpha(alpha5);
			} else {
				if(alpha5 != owner.getAlpha()) {
					alpha5 = owner.getAlpha();
				}
				setAlpha(alpha5);
			}

			drawTexture(texture3.getTextureId());						
		}
	}
	
	private void flipTo(int offset, int what, int delay)
	{
		if(what >= 0) {
			// The current texture becomes the outgoing one, drawn until ImageFlipResetListener
			// clears it.
			if(oldTexture != null) {
				// A flip that arrives before the last fold ended releases the outgoing texture
				// still held, so only one outgoing texture is kept.
				oldTexture.release();
			}
			oldTexture = texture3;
			// Digit 7, for example, loads time_7.png.
			Texture texture = TextureLoader.loadTexture("time_" + what + ".png", 0);
			texture3 = texture;
			if(texture != null) {
				texture.setRecycleOnChange(true);
			}
			GlMatrixManager.runOnUiThread(new DelayedFlipTask(this, delay));
		}
	}
	
	final void startFlip(int delayed)
	{		
		// With a delay of 50 from DelayedFlipTask, the fold starts at once and the grow starts 50
		// ms later. A delay of 0 or less becomes 200 ms.
		topPivot = new Vector3(getCenterX(), getTop(), getZ());
		bottomPivot = new Vector3(getCenterX(), getBottom(), getZ());
		
		rotation = 0;
		scaleX = 1;
		oldAlpha = 1;
			
		if(oldTexture != null) {
			ValueAnimator va = ValueAnimator.ofFloat(1f, 0f);
			va.setDuration(600L);
			va.setInterpolator(new AccelerateDecelerateInterpolator());
			va.addUpdateListener(new ImageFlipScaleUpdater(this));					 

			va.addListener(new ImageFlipResetListener(this));
			va.start();
		}
		
		flipping = true;
		alpha5 = 0f;
		startScale = 0.4f;					
		ValueAnimator animator = ValueAnimator.ofFloat(startScale, 1.3f, 0.7f, 1.1f, 0.8f, 1f);
		animator.setDuration(700L);
		animator.setStartDelay(delayed > 0 ? delayed : 200L);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());

		animator.addUpdateListener(new ImageFlipUpdateListener(this));
		animator.addListener(new ImageFlipEndListener(this));
		animator.start();		
	}
}
