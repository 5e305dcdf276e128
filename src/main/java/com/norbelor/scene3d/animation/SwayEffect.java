/*
 * Tilts a bound view while it is dragged. applyValues maps the drag distance and the view's
 * distance from centre to an angle within plus or minus 20, and onNotify swings toward an edge or
 * back to zero. onRelease draws the view rotated by that angle using two points at its horizontal
 * centre. Animations chain through listeners: an angle animation ends in SwayEndListener, which
 * springs back to 0 over 200 ms while the angle is nonzero, and the spring-back ends in
 * resetAnimation, which removes the effect from its host.
 */
package com.norbelor.scene3d.animation;

import android.annotation.SuppressLint;
import android.graphics.PointF;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.c.a.animation.GLAnimation;
import com.evtadex.engine.animation.animator.TimedAnimator;
import com.zenveza.Vector3;
import com.lannonia.Camera;
import com.lannonia.GlMatrixManager;
import com.bravotix.ShaderManager;
import com.c.a.f.shape.BitmapSprite;

@SuppressLint("NewApi")
public class SwayEffect extends GLAnimation {
	private TimedAnimator animator;
	private boolean enabled;
	private int delay = 0;
	private int direction;
	/**
	 * Written by the updaters and read by onRelease; 0 means the view is drawn without rotation.
	 */
	float angle = 0;
	/**
	 * Refreshed by updatePoints only when the drag direction changes.
	 */
	private Vector3 leftPoint, rightPoint;
	public SwayEffect(int id, int type) {
		super(id, type);
		leftPoint = new Vector3();
		rightPoint = new Vector3();
	}

	@Override
	public void onInit() {
	}
	final void springBack() {
		// Animates from the current angle straight to 0, and SwayUpdater copies the value into
		// angle.
		animator = TimedAnimator.ofRange(angle, 0);
		animator.setDuration(200);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.setUpdateListener(new SwayUpdater(this));
		animator.addListener(new SwayListener(this));
		animator.start();
	}
	private void animateAngle(float startAngle, float endAngle, int duration) {
		animator = TimedAnimator.ofRange(0, 1);
		animator.setDuration(duration);
		animator.setStartDelay(delay);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.setUpdateListener(new SwayOffsetUpdater(this, startAngle, endAngle));
		animator.addListener(new SwayEndListener(this));
		animator.start();
	}
	private void swingToEdge() {
		// Direction 1 heads to -20 and any other value heads to 20. If angle already sits on that
		// edge, it goes back to 0 instead.
		boolean rightward = direction == 1;
		if (rightward) { 
			if (angle != -20) {
				animateAngle(angle, -20, 250);
			} else {
				animateAngle(angle, 0, 250);	
			}
		} else {
			if (angle != 20) {
				animateAngle(angle, 20, 250);
			} else {
				animateAngle(angle, 0, 250);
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
	@SuppressLint("WrongCall")
	@Override
	public void onRelease() {
		if (boundView == null) {
			return;
		}
		if (isRunning()) {
			if (null != animator) {
				animator.getValue();
			}
			GlMatrixManager.pushMatrix();
			// The rotation is skipped at angle 0, so the view is drawn with the unmodified matrix.
			if (0 != angle) {
				GlMatrixManager.rotateToward(leftPoint, rightPoint, angle);
			}
			ShaderManager.refreshCurrent();
			try {
				boundView.drawBegin();
				boundView.drawSelf();
				boundView.drawEnd();
			} catch (Exception e) {
				e.printStackTrace();
			}
			GlMatrixManager.popMatrix();
			ShaderManager.refreshCurrent();
		} else {
			boundView.drawBegin();
			boundView.drawSelf();
			boundView.drawEnd();
		}
	}
	@Override
	public void stop() {
		if (isRunning()) {
			super.stop();
			if (null != animator) {
				animator.cancel();
				animator = null;
			}
		}
	}
	final void resetAnimation() {
		if (isRunning()) {
			setRunning(false);
			if (null != boundView && boundView.hasAnimationHostProvider()) {
				boundView.getAnimationHostProvider().removeAnimation(getAnimationId());
			}
			delay = 0;
			direction = 0;
		}
		// The animator is dropped even when the effect was not running, so the next animation
		// always builds a new one.
		animator = null;
	}
	@Override
	public void start() {
		// Because && binds tighter than ||, this runs when a view is bound and the effect is idle,
		// or whenever enabled is set.
		if ((null != boundView) && !isRunning() || enabled) {
			super.start();
			if (enabled) {
				if (0 != angle) {
					animateAngle(angle, 0, 250);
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
	private void updatePoints() {
		float cx = (boundView.getLeft() + boundView.getRight()) / 2;
		leftPoint.set(cx, 1, 0);
		rightPoint.set(cx, -1, 0);
	}
	@Override
	public void applyValues(float... values) {
		// Needs at least three values, and values[1] is the signed drag distance. Zero leaves
		// direction and angle unchanged.
		if (!isRunning() || null == values || values.length < 3) {
			return;
		}
		if (values[1] == 0) {
			return;
		}
		// A negative distance gives direction 2 and a positive one gives direction 1; the pivot
		// points are refreshed only when this changes.
		int tmp = values[1] < 0 ? 2 : 1;
		if (direction != tmp) {
			direction = tmp;
			updatePoints();
		}
		float left = boundView.getLeft();
		PointF pivot = boundView.getPointFAtLeftTop();
		if (null != pivot) {						
			left = pivot.x;
		}
		left = Math.abs(left);
		// A view farther than 2.4 from centre keeps its current angle.
		if (left > 2.4f) {
			return;
		}

		// the tilt shrinks the farther the view sits from the centre
		float falloffDistance = 3.0f;
		// With distance 360, left 1.5 and screenWidth 1080: range is 1080, the factor is 0.5, d is
		// 540 and the angle is -10.
		float range = values[1] * falloffDistance;
		float tiltFactor = (falloffDistance - left) / falloffDistance;
		float d = tiltFactor * range;
		float newAngle = - (d / Camera.screenWidth) * 20;
		if (newAngle > 20) {
			newAngle = 20;
		} else if (newAngle < -20) {
			newAngle = -20;
		}
		angle = newAngle;
	}
	@Override
	public void onNotify(int direction) {
		super.onNotify(direction);
		float left = boundView.getLeft();
		PointF pivot = boundView.getPointFAtLeftTop();
		if (null != pivot) {						
			left = pivot.x;
		}
		// Beyond 3 the effect resets. Direction 0 returns the angle to 0, or resets at once if it
		// is already 0, and any other direction swings toward an edge after a delay.
		if (Math.abs(left) > 3) {
			resetAnimation();
		} else if (direction == 0) {
			delay = 0;
			if (angle != 0) {
				animateAngle(angle, 0, 250);
			} else {
				resetAnimation();
			}
		} else {
			this.direction = direction;
			delay = 0;
			float overflow = Math.abs(left) - 2;
			// For example, left 2.5 gives a 50 ms start delay, while any left up to 2 gives none.
			delay = overflow > 0 ? Math.round(overflow * 100) : 0;
			if (this.direction != 0) {
				swingToEdge();
			} else {
				resetAnimation();	
			}
		}
	}
}
