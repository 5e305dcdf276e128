/*
 * Copies each value from the settle animator built in PageFlip.animateAngle straight into the
 * owner's angle, which onRelease reads when drawing.
 */
package com.norbelor.scene3d.animation2;

import com.evtadex.engine.animation.animator.UpdateListener;

	class AngleUpdater implements UpdateListener {
    final PageFlip owner;

    AngleUpdater(PageFlip pageFlip) {
        owner = pageFlip;
    }


	@Override
	public void onUpdate(float value) {

		owner.angle = value;
	}
}
