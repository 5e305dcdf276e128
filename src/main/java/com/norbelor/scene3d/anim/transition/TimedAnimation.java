package com.norbelor.scene3d.anim.transition;

import com.c.a.animation.GLAnimation;
import com.norbelor.scene3d.ui.FolderPageView;

public abstract class TimedAnimation extends GLAnimation {
    /**
     * Not taken from the constructor arguments, which go to super as id and type. Subclasses read
     * this value through getDuration; it defaults to 500 ms.
     */
    private int duration = 500;

    public TimedAnimation(int id, int type) {
        super(id, type);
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
