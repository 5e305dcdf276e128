/*
 * Plays a ripple over a folder's icon through a shader effect, drawing the icon once per wave
 * layer. onInit builds the wave list, and setValues picks a start delay. start runs an animator
 * from 0 to 2 over 3000, whose listeners store progress and call reset on end or cancel. While
 * running, onRelease feeds each wave's buffers and the shared progress to the shader; otherwise it
 * draws the view normally.
 */
package com.norbelor.scene3d.wobble;

import android.annotation.SuppressLint;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.evtadex.engine.animation.animator.TimedAnimator;
import com.c.a.animation.GLAnimation;
import com.c.a.f.shape.BitmapSprite;
import com.ui.folder.anim.FolderView;
import com.norbelor.scene3d.shader2.InstallFragmentEffect;
import com.bravotix.ShaderManager;

import java.nio.Buffer;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class RippleEffect extends GLAnimation {

	TimedAnimator animator;

	float progress;

	private InstallFragmentEffect rippleShader;

	private int startDelay = 0;

	protected ArrayList waves = new ArrayList();

	public RippleEffect(int id, int type) {
		super(id, type);
	}

	private void animateRipple(int duration) {
		animator = TimedAnimator.ofRange(0f, 2f);
		animator.setDuration(duration);
		animator.setStartDelay(this.startDelay);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());

		animator.setUpdateListener(new RippleProgressListener(this));
		animator.addListener(new RippleEndListener(this));

		animator.start();
	}

	@Override
	public void onInit() {
		// Adds three plain waves with offsets 0.32, 0.16 and 0 in that order, then the glow wave
		// last, so four layers are drawn.
		for (int i = 2; i >= 0; i--) {
			RippleWave wave = new RippleWave(this, 0.16f * i);
			waves.add(wave);
		}

		GlowRippleWave glowWave = new GlowRippleWave(this);
		waves.add(glowWave);
	}

	private void playRipple() {
		animateRipple(3000);
	}

	@Override
	public void setValues(float... values) {
		super.setValues(values);
		// The base delay is 150, and a positive first value raises it to 750. Each call recomputes
		// it from 150, and reset sets it back to 0.
		startDelay = 150;
		if (values != null && values[0] > 0) {
			startDelay += 600;
		}
	}

	@Override
	public void onEvent(Object... events) {
	}

	@SuppressLint("WrongCall")
	@Override
	public void onRelease() {
		if (boundView != null) {

			if (rippleShader == null) {
				rippleShader = (InstallFragmentEffect) ShaderManager
						.getByName(InstallFragmentEffect.class.getName());
			}

			if (animator != null) {
				animator.getValue();
			}

			// The effect must be running and the shader must have been found; otherwise the view
			// is drawn plainly.
			if (isRunning() && rippleShader != null) {

				boundView.drawBegin();
				ShaderManager.recycle();
				ShaderManager.setCurrent(rippleShader);

				// the icon is drawn once per wave, each with its own buffers
				BitmapSprite icon = ((FolderView) boundView).getIcon();
				for (RippleWave wave : (ArrayList<RippleWave>) waves) {

					rippleShader.setBuffers(new Buffer[] { wave.coordBuffer,
							wave.alphaBuffer, wave.scaleBuffer,
							wave.timeBuffer });

					// The shader gets progress in 0..2, the wave's point count and the icon
					// center, and the last slot is 0.
					rippleShader.setVertexData(new float[] { progress,
							wave.pointCount,
							icon.getCenterX(),
							icon.getCenterY(), 0 });
					try {
						icon.drawSelf();
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
				// The text is drawn after the pooled shader is selected, so it does not go through
				// the ripple shader.
				ShaderManager.selectPooledShader();

				BitmapSprite text = ((FolderView)boundView).getText();
				if (text != null) {
					text.drawSelf();
				}
			
				boundView.drawEnd();

			} else {
				boundView.drawBegin();
				boundView.drawSelf();
				boundView.drawEnd();
			}
		}
	}

	@Override
	public void stop() {
		if (isRunning()) {
			super.stop();
			// The animator is cancelled here but not cleared.
			if (animator != null) {
				animator.cancel();
			}
		}
	}

	final void reset() {
		if (isRunning()) {
			setRunning(false);
			if (boundView != null && boundView.hasAnimationHostProvider()) {
				boundView.getAnimationHostProvider().stopAnimation(getAnimationId());
			}
			startDelay = 0;
		}
	}

	@Override
	public void start() {
		if (boundView != null && !isRunning()) {
			super.start();
			playRipple();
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
		if (action == 1) {
			reset();
		}
	}

	@Override
	public void releaseView() {
		super.releaseView();
		for (RippleWave wave : (ArrayList<RippleWave>) waves) {
		}
	}
}
