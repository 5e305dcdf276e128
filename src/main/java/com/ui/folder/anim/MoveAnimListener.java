/*
 * On each frame it moves and resizes the CardAnimator target. The animated value, read as a
 * fraction, interpolates the position from startX/startY to endX/endY, and the size from
 * startWidth/startHeight to the x and y given to the constructor. A size axis already equal to its
 * target is not touched; for example, start 10, end 30 and fraction 0.25 give 15.
 */
package com.ui.folder.anim;

import com.nineoldandroids.animation.ValueAnimator;

class MoveAnimListener implements ValueAnimator.AnimatorUpdateListener {

	final CardAnimator target;
	final float targetX;
	final float targetY;

	MoveAnimListener(CardAnimator card, float x, float y) {
		target = card;
		targetX = x;
		targetY = y;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		float fraction = ((Float) animation.getAnimatedValue()).floatValue();
		this.target.setPosX(this.target.startX + fraction
				* (this.target.endX - this.target.startX));
		this.target.setPosY(this.target.startY + fraction
				* (this.target.endY - this.target.startY));
		if (this.target.startWidth != this.targetX)
			this.target.setWidth(this.target.startWidth + fraction
					* (this.targetX - this.target.startWidth));
		if (this.target.startHeight != this.targetY)
			this.target.setHeight(this.target.startHeight + fraction
					* (this.targetY - this.target.startHeight));
	}
}
