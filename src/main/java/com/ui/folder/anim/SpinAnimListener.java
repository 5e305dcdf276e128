/*
 * On each frame it spins and moves the CardAnimator target. The animated value, read as a
 * fraction, sets rotation to that share of a full turn (0.5 gives 180 degrees) and moves the
 * target from its own endX/endY towards the endX/endY given here. When the pairs differ,
 * startScale to endScale is written as the width and startFade to endFade as the height, and pairs
 * that are equal leave those sizes alone. With fadeOut set, setScale goes from 1 down to 0.
 */
package com.ui.folder.anim;

import com.nineoldandroids.animation.ValueAnimator;

class SpinAnimListener implements ValueAnimator.AnimatorUpdateListener {

	final CardAnimator target;
	final float endX;
	final float endY;
	final float startScale;
	final float endScale;
	final float startFade;
	final float endFade;
	final boolean fadeOut;

	SpinAnimListener(CardAnimator card, float endX, float endY,
			float startScale, float endScale, float startFade, float endFade,
			boolean fadeOut) {
		target = card;
		this.endX = endX;
		this.endY = endY;
		this.startScale = startScale;
		this.endScale = endScale;
		this.startFade = startFade;
		this.endFade = endFade;
		this.fadeOut = fadeOut;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		float fraction = ((Float) animation.getAnimatedValue()).floatValue();
		this.target.rotation = (360.0F * fraction);
		this.target.setPosX(this.target.endX + fraction
				* (this.endX - this.target.endX));
		this.target.setPosY(this.target.endY + fraction
				* (this.endY - this.target.endY));

		if (this.startScale != this.endScale)
			this.target.setWidth(this.startScale + fraction
					* (this.endScale - this.startScale));
		if (this.startFade != this.endFade)
			this.target.setHeight(this.startFade + fraction
					* (this.endFade - this.startFade));
		if (this.fadeOut)
			this.target.setScale(1.0F - fraction);
	}
}
