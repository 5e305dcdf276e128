/*
 * Starts a wobble cycle: a swing toward -18 if the angle is off target, or else a shake.
 */
package com.norbelor.scene3d.wobble;

class WobbleRunnable implements Runnable {
	final WobbleEffect owner;

	WobbleRunnable(WobbleEffect effect) {
		owner = effect;
	}

	@Override
	public void run() {
		if (owner.currentAngle != owner.targetAngle) {
			// swing time proportional to the distance left to the target angle
			int duration = (int) ((owner.currentAngle - owner.targetAngle)
					* 250 / (2 * (-owner.targetAngle)));
			if (duration < 0) {
				duration = 50;
			}
			owner.swing(owner.currentAngle, -18, 50 + duration,
					(owner.currentAngle == 0 ? owner.delay : 0));
		} else {
			owner.shake(250, owner.delay);
		}
	}
}
