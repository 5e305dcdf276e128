/*
 * Draws a bound sprite through a click shader while an animator runs from 0 to 1 over 300, and
 * pulses a folder's left panel in scale. start resets progress and scale and creates the animator.
 * Its progress listener writes progress and scale straight into this object's package-private
 * fields. Its end listener calls release, which marks the effect stopped. onRelease draws with the
 * values those listeners last stored.
 */
package com.norbelor.scene3d.pulse;

import android.annotation.SuppressLint;
import android.util.Log;

import com.evtadex.engine.animation.animator.TimedAnimator;
import com.c.a.animation.GLAnimation;
import com.gl.engine.view.GLBaseView;
import com.c.a.f.shape.BitmapSprite;
import com.c.a.f.shape.MeshSprite;
import com.ui.folder.anim.FolderView;
import com.lannonia.GlMatrixManager;
import com.bravotix.ShaderManager;
import com.norbelor.scene3d.shader2.TanxingClickShader;
import com.norbelor.scene3d.utils.log.Logger;

@SuppressLint("NewApi")
public class PulseEffect extends GLAnimation {

	TimedAnimator animator;

	/**
	 * Tanxingshader instance
	 */
	private TanxingClickShader shader;
	private MeshSprite maskTexture;

	float progress = 0;
	float scale = 1.0f;

	public PulseEffect(int id, int type) {
		super(id, type);
	}

	// the animator always runs from 0 to 1, whatever range is passed
	private void startAnimation(float from, float to, int duration) {

		animator = TimedAnimator.ofRange(0, 1);
		animator.setDuration(duration);

		animator.setUpdateListener(new PulseProgressListener(this));
		animator.addListener(new PulseEndListener(this));

		animator.start();
	}
	
	@Override
	public void onInit() {
	}

	private void reset() {
		progress = 0;
		scale = 1.0f;
		startAnimation(0, 1, 300);
	}

	@Override
	public void setValues(float... values) {
		super.setValues(values);
		progress = 0;
		scale = 1.0f;
	}

	@SuppressLint("WrongCall")
	@Override
	public void onRelease() {
		draw();
	}
	
	private void draw() {
		if (boundView == null) {
			return;
		}
		
		if (animator != null) {
			animator.getValue();
		}

		// The shader is looked up by class name once and then cached for later draws.
		if (shader == null) {
			shader = (TanxingClickShader) ShaderManager
					.getByName(TanxingClickShader.class.getName());
		}

		ShaderManager.recycle();
		ShaderManager.setCurrent(shader);

		boundView.drawBegin();

		// The shader inputs are progress, the bound view's center, and its width and height units,
		// set once for all the child draws below.
		shader.setVertexData(new float[] {
				progress,
				boundView.getCenterX(),
				boundView.getCenterY(),
				boundView.getWidthUnit(),
				boundView.getHeightUnit() });

		if (boundView instanceof FolderView) {


			FolderView folder = (FolderView) boundView;
			// For a folder, the children are drawn one by one so that only the left panel gets the
			// scale transform. The icon, text and right panel draw unscaled.
			if (folder.getLeftPanel() != null) {
				folder.getIcon().drawSelf();

				folder.getText().drawSelf();

				GLBaseView panel = folder.getRightPanel();
				if (panel != null) {
					panel.drawSelf();
				}
				panel = folder.getLeftPanel();
				if (panel != null) {
					// the left panel pulses around its own center
					GlMatrixManager.pushMatrix();
					GlMatrixManager.scaleAt(scale, scale, 1.0f,
							panel.getCenterX(), panel.getCenterY(), 0);

					ShaderManager.refreshCurrent();
					panel.drawSelf();

					GlMatrixManager.popMatrix();
					ShaderManager.refreshCurrent();
				}

				GLBaseView notification = folder.getNotification();
				if (notification != null) {
					notification.drawSelf();
				}
			}

		} else {
			boundView.drawSelf();
		}
		boundView.drawEnd();
		ShaderManager.selectPooledShader();
	}

	@Override
	public void stop() {
		if (isRunning()) {
			if (Logger.isEnabled()) {
				Log.d("GLXXXXXX", "onStop ......");
			}
			// The animator is cancelled and dropped after super.stop, so a later start builds a
			// fresh one.
			super.stop();
			if (animator != null) {
				animator.cancel();
				animator = null;
			}

		}
	}
	
	/**
	 * PulseEndListener calls this on end or cancel. The stop work happens only while the effect is
	 * running, so repeated calls only clear the animator again.
	 */
	final void release() {
		if (isRunning()) {
			setRunning(false);
			if (boundView != null&&boundView.hasAnimationHostProvider()) {
				boundView.getAnimationHostProvider().stopAnimation(getAnimationId());
			}
			if (maskTexture != null&&boundView instanceof FolderView) {
				((FolderView)boundView).releaseFbo();
			}
		}
		animator = null;
	}

	@Override
	public void start() {
		if (boundView != null && !isRunning()) {
			super.start();
			reset();
		}
	}

	@Override
	public void onBind(BitmapSprite view) {
		bind(view);
	}

	@Override
	public void applyValues(float... values) {
	}

	@Override
	public void onNotify(int action) {
		super.onNotify(action);
	}

	@Override
	public void releaseView() {
		super.releaseView();
		// The mask sprite is destroyed only if it exists and is not already destroyed, and then
		// the reference is dropped.
		if (maskTexture != null && !maskTexture.isDestroied()) {
			maskTexture.onDestroy();
			maskTexture = null;
		}
	}
}
