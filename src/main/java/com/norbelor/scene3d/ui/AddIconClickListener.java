package com.norbelor.scene3d.ui;

import com.c.a.animation.AnimationHost;
import com.c.a.touch.ClickListener;
import com.c.a.touch.TouchTarget;
import com.norbelor.scene3d.utils.log.Logger;

class AddIconClickListener implements ClickListener {
	final FolderContent owner;
	AddIconClickListener(FolderContent folder) {
		owner = folder;
	}

	@Override
	public void onClick(TouchTarget emitter) {
		if (Logger.isEnabled()) Logger.debug("clicking addIconView");
		// Without an animation host the click does nothing. Otherwise the add dialog opens from
		// the end listener after the animation started with 258, or at once when 258 is gone
		// (its fade removes itself when it ends).
		AnimationHost hostProvider = owner.addMoreView.getAnimationHostProvider();
		if (hostProvider != null) {
			hostProvider.setListener(new AddIconAnimEndListener(this,
					hostProvider));
			hostProvider.startAnimation(258);
			if (hostProvider.getCurrentAnimation() == null) {
				hostProvider.setListener(null);
				owner.showAddAppsDialog();
			}
		}
	}

}
