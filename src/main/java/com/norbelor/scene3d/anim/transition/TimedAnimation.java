package com.norbelor.scene3d.anim.transition;

import com.c.a.animation.GLAnimation;
import com.norbelor.scene3d.ui.FolderPageView;

public abstract class TimedAnimation extends GLAnimation {
    /**
     * Separate from the duration given to super. Subclasses read this value through getDuration;
     * it defaults to 500 ms.
     */
    private int duration = 500;

    public TimedAnimation(int duration, int delay) {
        super(duration, delay);
    }
    
    public int getDuration() {
        return duration;
    }
    public void setDuration(int duration) {
        this.duration = duration;
    }

	public void resetView(FolderPageView view) {
		if (view != null)
			view.resetPosition();
	}
}
