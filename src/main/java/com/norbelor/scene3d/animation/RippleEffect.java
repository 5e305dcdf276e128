/*
 * Animates a horizontal ripple over a bound view. applyValues maps a signed drag distance to
 * offset, clamped to plus or minus 20% of the screen width, and onNotify animates offset toward an
 * edge or back to zero. onRelease captures the view into its FBO texture and draws that texture
 * through a GradientShaderSprite using the SpringEffect shader at the current offset. Animations
 * chain through listeners: an offset animation ends in RippleEndListener, which starts a decaying
 * wave while offset is nonzero, and the wave ends in resetAnimation, which removes the effect from
 * its host.
 */
package com.norbelor.scene3d.animation;

import android.annotation.SuppressLint;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.nineoldandroids.animation.ValueAnimator;
import com.c.a.animation.GLAnimation;
import com.lannonia.Camera;
import com.lannonia.GlMatrixManager;
import com.bravotix.ShaderManager;
import com.c.a.f.shape.BitmapSprite;
import com.c.a.f.shape.FboViewGroup;
import com.norbelor.scene3d.shader.GradientShaderSprite;
import com.norbelor.scene3d.shader2.SpringEffect;

@SuppressLint("NewApi")
public class RippleEffect extends GLAnimation {
	private ValueAnimator animator;
	private boolean enabled;
	private int delay = 0;
	private int direction;
	/**
	 * Current ripple displacement. The updaters write it, and onRelease passes it to the shader as
	 * progress.
	 */
	float offset = 0;
	/**
	 * Both limits are replaced in the constructor by plus or minus 20% of Camera.screenWidth, for
	 * example plus or minus 216 on a 1080-wide screen.
	 */
	private float maxOffset = 20f;
	private float minOffset = -maxOffset;
	/**
	 * Set only while cancelAnimator runs. Listener callbacks fired from cancel() then reach
	 * startWaveAnimation or resetAnimation and return at once, instead of starting a new wave or
	 * tearing the effect down.
	 */
	private boolean cancelling;
	public RippleEffect(int width, int height) {
		super(width, height);
		maxOffset = Camera.screenWidth * 0.2f;
		minOffset = -maxOffset;
	}

	@Override
	public void onInit() {
	}
	private void cancelAnimator() {
		if (null != animator) {
			cancelling = true;
			// The finally block clears the flag even if cancel throws, so later callbacks are not
			// ignored forever.
			try {
				animator.cancel();
			} finally {
				cancelling = false;
			}
		}
	}
	/**
	 * Takes the current offset as the amplitude and runs a 600 ms decaying cosine. That swings
	 * offset past zero and settles it at 0, and the previous animator is cancelled first.
	 */
	final void startWaveAnimation() {
		if (cancelling) {
			return;
		}
		cancelAnimator();
		float swing = offset;
		animator = ValueAnimator.ofFloat(0, 1);
		animator.setDuration(600L);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.addUpdateListener(new RippleWaveUpdater(this, swing));
		animator.addListener(new RippleListener(this));
		animator.start();
	}
	/**
	 * Runs after delay milliseconds. Completion is routed to RippleEndListener, which may chain
	 * the wave.
	 */
	private void animateOffset(float angle_from, float angle_to, int duration) {
		cancelAnimator();
		animator = ValueAnimator.ofFloat(0, 1);
		animator.setDuration(duration);
		animator.setStartDelay((long) delay);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.addUpdateListener(new RippleOffsetUpdater(this, angle_from, angle_to));
		animator.addListener(new RippleEndListener(this));
		animator.start();
	}
	private void swingToEdge() {
		// Direction 1 heads to minOffset and any other value heads to maxOffset. If offset already
		// sits on that edge, it goes back to 0 instead.
		boolean rightward = direction == 1;
		if (rightward) { 
			if (offset != minOffset) {
				animateOffset(offset, minOffset, 250);
			} else {
				animateOffset(offset, 0, 250);	
			}
		} else {
			if (offset != maxOffset) {
				animateOffset(offset, maxOffset, 250);
			} else {
				animateOffset(offset, 0, 250);
			}
		}
	}
	@Override
	public void setValues(float... values) {
		super.setValues(values);
		// Only a first value of exactly 1 enables the effect. Disabling it also clears any pending
		// delay and direction.
		enabled = values[0] == 1;
		if (!enabled) {
			delay = 0;
			direction = 0;
		}
	}
	/**
	 * Created lazily on the first onRelease and destroyed by stop or releaseView, so it exists
	 * only while the effect is drawing.
	 */
	GradientShaderSprite ripple;
	/**
	 * start sets this so that the first frame after a start recaptures the view into its FBO even
	 * when a texture already exists.
	 */
	private boolean needRedraw;
	@SuppressLint("WrongCall")
	@Override
	public void onRelease() {
		if (null == boundView) {
			return;
		}
		try {
			if (null == ripple) {
				ripple = new GradientShaderSprite(40, 2);
				animationView = ripple;
				// The sprite is laid out at the view's top-left in pixels, 2 wider and 1 taller
				// than the view.
				float x = Camera.toPixelX(boundView.getLeft());
				float y = Camera.toPixelY(boundView.getTop());
				ripple.layout(x, y, boundView.getWidth() + 2f, boundView.getHeight() + 1f);
				animationView.setCanTouch(false);
				ripple.updateTexCoordsFlipV(0, 0, 1, 1, true);
				ripple.setNeedUpdateCoordBufferVbo(true);
				ripple.setIntensity(Camera.screenWidth);
				ripple.setShaderName(SpringEffect.class.getName());
			}
			// Only FboViewGroup views are drawn here; for any other view this method draws
			// nothing.
			if (null != ripple && boundView instanceof FboViewGroup) {
				FboViewGroup fbvGroup = (FboViewGroup) boundView;
				// capture the view into its FBO only when it has none yet or a redraw was requested
				if (fbvGroup.getFBOTextureId() == 0 || needRedraw) {
					// The capture runs with an identity matrix. The previous matrix and the
					// current shader state are restored right after it.
					GlMatrixManager.pushMatrix();
					GlMatrixManager.loadIdentity();
					ShaderManager.refreshCurrent();
					fbvGroup.setCaptureBufferView(true);
					fbvGroup.setNeedReverseCoord(false);
					needRedraw = false;
					// Falls back to the view height when the FBO reports a height of 0.
					float fboY = fbvGroup.getFBOHeight();
					if (fboY == 0) {
						fboY = fbvGroup.getHeight();
					}
					float x = Camera.toPixelX(boundView.getLeft());
					float y = Camera.toPixelY(boundView.getTop());
					// For example, with screenHeight 1920, y 300 and fboY 400, the vertical offset
					// is -(1920 - 700) = -1220.
					boundView.dispatchFboDraw(false, -Math.round(x), - (Camera.screenHeight - Math.round(fboY + y)), Camera.screenWidth, Camera.screenHeight);
					GlMatrixManager.popMatrix();
					ShaderManager.refreshCurrent();		
				}
				ripple.setProgress(offset);
				ripple.drawBegin();
				// Depth testing is switched on only around the texture draw and is off again
				// before drawEnd.
				GLES20.glEnable(GLES20.GL_DEPTH_TEST); 
				ripple.drawTexture(fbvGroup.getFBOTextureId());
				GLES20.glDisable(GLES20.GL_DEPTH_TEST);
				ripple.drawEnd();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void stop() {
		if (isRunning()) {
			super.stop();
			if (null != animator && animator.isStarted()) {
				animator.cancel();
			}
			if (null != ripple) {
				ripple.onDestroy();
				ripple = null;
			}
		}
	}
	/**
	 * Ignored while cancelAnimator runs. Otherwise it stops the effect, removes it from its host
	 * and clears delay and direction.
	 */
	final void resetAnimation() {
		if (cancelling) {
			return;
		}
		if (isRunning()) {
			setRunning(false);
			if (null != boundView && boundView.hasAnimationHostProvider()) {
				boundView.getAnimationHostProvider().removeAnimation(getAnimationId());
			}
			delay = 0;
			direction = 0;
		}
	}
	@Override
	public void start() {
		// Because && binds tighter than ||, this runs when a view is bound and the effect is idle,
		// or whenever enabled is set, even if already running.
		if ((null != boundView) && !isRunning() || enabled) {
			super.start();
			needRedraw = true;
			if (enabled) {
				// When enabled, any leftover offset animates back to 0 over 250 ms. A zero offset
				// resets the effect immediately.
				if (0 != offset) {
					animateOffset(offset, 0, 250);
				} else {
					resetAnimation();
				}
			}
		}
	}
	@Override
	public void onBind(BitmapSprite sprite) {
		bind(sprite);
	}
	private void updateDirection() {
	}
	@Override
	public void applyValues(float... values) {
		// Needs at least three values, and values[1] is the signed drag distance. A zero distance
		// leaves direction and offset unchanged.
		if (!isRunning() || null == values || values.length < 3) {
			return;
		}
		if (values[1] == 0) {
			return;
		}
		// A negative distance gives direction 2 and a positive one gives direction 1.
		int tmp = values[1] < 0 ? 2 : 1;
		if (direction != tmp) {
			direction = tmp;
			updateDirection();
		}
		
		float range = values[1];
		// With screenWidth 1080 and maxOffset 216, a distance of 540 gives -108. A distance of
		// -2160 gives 432, which is clamped to 216.
		float percent = range / Camera.screenWidth;
		float d = - percent * maxOffset;
		if (d > maxOffset) {
			d = maxOffset;
		} else if (d < minOffset) {
			d = minOffset;
		}
		offset = d;
	}
	@Override
	public void onNotify(int direction) {
		super.onNotify(direction);
		// Uses the pivot's x when the view provides one, otherwise the view's left edge.
		float left = boundView.getLeft();
		PointF pivot = boundView.getPointFAtLeftTop();
		if (null != pivot) {						
			left = pivot.x;
		}
		// Beyond 3 the effect resets. Direction 0 animates the offset back to 0, and any other
		// direction swings toward an edge after a delay.
		if (Math.abs(left) > 3) {
			resetAnimation();
		} else if (direction == 0) {
			delay = 0;
			animateOffset(offset, 0, 250);
		} else {
			this.direction = direction;
			delay = 0;
			float overflow = Math.abs(left) - 2;
			// For example, left 2.5 gives overflow 0.5 and a 50 ms start delay, while any left up
			// to 2 gives no delay.
			delay = overflow > 0 ? Math.round(overflow * 100) : 0;
			if (this.direction != 0) {
				swingToEdge();
			} else {
				resetAnimation();	
			}
		}
	}
	@Override
	public void releaseView() {
		super.releaseView();
		if (null != ripple) {
			// Destroyed only if it is not destroyed already, and the reference is dropped either
			// way so the next onRelease builds a new one.
			if (!ripple.isDestroied()) {
				ripple.onDestroy();
			}
			ripple = null;
		}
	}
}
