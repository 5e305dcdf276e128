/*
 * Shows a colon or a number as text and, while its animator runs, shrinks the sprite to nothing
 * and grows it back, swapping the text at the midpoint. showValue records the new text, marks it
 * dirty and starts the animator, and drawSelf reads the animator each frame.
 */
package com.norbelor.launcher.widget.clockweather.glview.flip;

import com.evtadex.engine.animation.animator.Animator;
import com.lannonia.GlMatrixManager;
import com.bravotix.ShaderManager;
import com.c.a.f.shape.FboViewGroup;
import com.c.a.f.shape.TextSprite;

class BlinkingColon extends TextSprite
{
	final TimeTextView owner;
	private String colonText;
	private Animator animation;
	private boolean dirty = false;
	
	public BlinkingColon(TimeTextView owner, FboViewGroup parent, Animator animation)
	{
		super(parent);
		this.owner = owner;
		this.animation = animation;
	}

	void showValue(int value)
	{
		colonText = value == -1 ? ":" : String.valueOf(value);
		this.dirty = true;
		animation.start();
	}
	
	@Override
	public void drawSelf()
	{
		if(!animation.isRunning()) {
			super.drawSelf();
			return;
		}
		
		float value = animation.getValue();
		// the text is swapped at the midpoint, when the sprite has shrunk to nothing
		if(dirty && value >= 0.5f) {
			dirty = false;
			setText("");
			setText(colonText);
		}
		// Maps the animator value to a scale: 0 gives 1, 0.25 gives 0.5, 0.5 gives 0 and 1 gives 1
		// again.
		value = Math.abs(value - 0.5f) / 0.5f;
		GlMatrixManager.pushMatrix();
		GlMatrixManager.scaleAt(value, value, 1f, getCenterX(), getCenterY(), getZ());
		ShaderManager.refreshCurrent();
		super.drawSelf();
		GlMatrixManager.popMatrix();
		ShaderManager.refreshCurrent();
	}
}
