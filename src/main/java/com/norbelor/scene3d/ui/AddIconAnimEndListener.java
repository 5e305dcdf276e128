/*
 * Animation listener for the add icon. When the host notifies it, it detaches itself from that
 * host and opens the add-apps dialog of the folder that owns the click listener.
 */
package com.norbelor.scene3d.ui;

import com.c.a.animation.AnimationHost;
import com.c.a.animation.AnimationListener;

class AddIconAnimEndListener implements AnimationListener {
	final AddIconClickListener parent;
	final AnimationHost hostProvider;
	AddIconAnimEndListener(AddIconClickListener listener, AnimationHost hostArg) {
		parent = listener;
		hostProvider = hostArg;
	}

	@Override
	public void onChanged() {
		hostProvider.setListener(null);
		parent.owner.showAddAppsDialog();
		hostProvider.setListener(null);
	}

}
