/*
 * Draws one clock cell as a text-texture sprite that flips when its digit or texture changes: the
 * outgoing texture folds and fades away while the incoming one fades in with a bouncing scale.
 * setWhat and setTexture swap textures and schedule startFlip through
 * GlMatrixManager.runOnUiThread. startFlip starts the animators, and their listeners write the
 * package-private fields that drawSelf reads each frame.
 */
package com.norbelor.launcher.widget.clockweather.glview.flip;

import android.view.animation.AccelerateDecelerateInterpolator;

import com.nineoldandroids.animation.ValueAnimator;
import com.gl.TextTexture;
import com.gl.Texture;
import com.zenveza.Vector3;
import com.lannonia.GlMatrixManager;
import com.bravotix.ShaderManager;
import com.c.a.f.shape.BitmapSprite;
import com.c.a.f.shape.FboViewGroup;

class FlipDigit extends BitmapSprite
{	
	final FlipClockView owner;

	/**
	 * rotation, scaleX and oldAlpha shape the outgoing texture. FlipScaleUpdater drives them and
	 * the fold end listener resets them.
	 */
	float rotation = 0f;
	float scaleX = 1f;
	/**
	 * While flipping is true, drawSelf uses alpha4 from the grow animator; otherwise alpha4
	 * follows the owner's alpha.
	 */
	boolean flipping;
	float startScale;
	/**
	 * Adds 100 ms to the random delay that FlipStartTask picks, and lets drawSelf translate the
	 * incoming texture by offsetX when offsetX is not zero.
	 */
	boolean delayed;
	
	Texture oldTexture;
	float oldAlpha = 1f;	
	float alpha4 = 1f;
	
	private Vector3 topPivot;
	private Vector3 bottomPivot;
	private Texture texture2;
	private float offsetX = 0f;
	
	public FlipDigit(FlipClockView owner)
	{
		super();
		this.owner = owner;
	}
	
	public FlipDigit(FlipClockView owner, FboViewGroup parent)
	{
		super(parent);
		this.owner = owner;
	}

	/**
	 * A repeated value does nothing. A negative value is recorded without touching the textures,
	 * because flipTo ignores it.
	 */
	@Override
	public void setWhat(int what)
	{
		int old = getWhat();
		if(old != what) {
			flipTo(old, what);
			super.setWhat(what);
		}
	}
	
	@Override
	public FlipDigit clone()
	{
		FlipDigit fd = new FlipDigit(owner);
		copy(fd);
		return fd;
	}
	
	/**
	 * setTexture on the copy schedules a flip of its own when the copy held a different texture.
	 */
	@Override
	public void copy(BitmapSprite obj)
	{
		super.copy(obj);
		if(obj instanceof FlipDigit) {
			FlipDigit fd = (FlipDigit)obj;
			fd.delayed = delayed;
			fd.offsetX = offsetX;
			fd.setTexture(texture2);
			fd.oldTexture = oldTexture;
		}
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	public void setDelayed(boolean delayed)
	{
		this.delayed = delayed;
	}
	
	/**
	 * Only a new reference schedules a flip, with a random delay from FlipStartTask. oldTexture is
	 * left as it is, so the fold runs only if an outgoing texture is already pending.
	 */
	@Override
	public void setTexture(Texture texture)
	{
		if(texture2 != texture) {
			texture2 = texture;
			GlMatrixManager.runOnUiThread(new FlipStartTask(this));
		}
	}
	
	@Override
	public void drawSelf()
	{
		if(owner.getAlpha() == 0f) {
			return;
		}
		// the previous digit folds away around its horizontal axis
		if(oldTexture != null) {
			GlMatrixManager.pushMatrix();
			if(scaleX != 1f) {
				GlMatrixManager.scaleAround(scaleX, scaleX, 1, 1, 1, 1, getCenterX(), getCenterY(), getZ());
			}
			if(rotation != 0f) {
				GlMatrixManager.rotateToward(topPivot, bottomPivot, rotation);
			}	
			ShaderManager.refreshCurrent();																		
			if(oldTexture != null) {
				if(!oldTexture.isLoaded())
					oldTexture.uploadBitmap(null);
			}
			setAlpha(oldAlpha);
			drawTexture(oldTexture.getTextureId());			
			GlMatrixManager.popMatrix();			
			ShaderManager.refreshCurrent();
		}
		
		// Textures are uploaded lazily, on the first draw that needs them.
		if(texture2 != null) {
			if(!texture2.isLoaded())
				texture2.uploadBitmap(null);
			
			if(flipping) {
				setAlpha(alpha4);
			} else {
				if(alpha4 != owner.getAlpha()) {
					alpha4 = owner.getAlpha();
				}
				setAlpha(alpha4);
			}
			if(delayed) {
				if(offsetX != 0f) {
					GlMatrixManager.pushMatrix();
					GlMatrixManager.translate(offsetX, 0f, 0f);
					ShaderManager.refreshCurrent();
				}
			}
			drawTexture(texture2.getTextureId());
			if(flipping) {
				ShaderManager.selectPooledShader();
			}
			if(delayed) {
				if(offsetX != 0f) {
					GlMatrixManager.popMatrix();
					ShaderManager.refreshCurrent();
				}
			}
		}
	}
	
	/**
	 * With digit 7, for example, the current texture becomes oldTexture and digitTextures[7]
	 * becomes the incoming one. ImmediateFlipTask then calls startFlip(0).
	 */
	private void flipTo(int offset, int what)
	{
		if(what >= 0) {
			// The current texture becomes the outgoing one. drawSelf keeps drawing it until
			// FlipDigitFoldEndListener clears it.
			oldTexture = texture2;
			TextTexture texture = owner.digitTextures[what];
			texture2 = texture;
			if(texture != null) {
				texture.setRecycleOnChange(true);
			}
			GlMatrixManager.runOnUiThread(new ImmediateFlipTask(this));
		}
	}
	
	/**
	 * The pivots are taken from the bounds at call time. The fold runs for 600 ms from 1 to 0. The
	 * grow runs for 700 ms through the keyframes after its start delay, and any delay of 0 or less
	 * becomes 200 ms, as it does for ImmediateFlipTask.
	 */
	final void startFlip(int delayed)
	{		
		topPivot = new Vector3(getCenterX(), getTop(), getZ());
		bottomPivot = new Vector3(getCenterX(), getBottom(), getZ());
		
		rotation = 0;
		scaleX = 1;
		oldAlpha = 1;
			
		if(oldTexture != null) {
			ValueAnimator va = ValueAnimator.ofFloat(1f, 0f);
			va.setDuration(600L);
			va.setInterpolator(new AccelerateDecelerateInterpolator());
			va.addUpdateListener(new FlipScaleUpdater(this));					 

			va.addListener(new FlipDigitFoldEndListener(this));
			va.start();
		}
		
		// the new digit fades in while bouncing through the scale keyframes
		flipping = true;
		alpha4 = 0f;
		startScale = 0.4f;					
		ValueAnimator animator = ValueAnimator.ofFloat(startScale, 1.3f, 0.7f, 1.1f, 0.8f, 1f);
		animator.setDuration(700L);
		animator.setStartDelay(delayed > 0 ? delayed : 200L);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());

		animator.addUpdateListener(new FlipGrowUpdater(this));
		animator.addListener(new FlipGrowEndListener(this));
		animator.start();		
	}
}
