/*
 * Handles message 1000 on the given looper. It turns off and drops the CellFinder's state
 * listener, then removes the item named by the message's MessageArgs. Other message codes are
 * ignored.
 */
package com.norbelor.scene3d.ui.text;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class WorkspaceHandler extends Handler {
	final CellFinder owner;

	WorkspaceHandler(CellFinder owner, Looper looper) {
		super(looper);
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1000:
			if (owner.stateListener != null) {
				owner.stateListener.onStateChanged(false, false);
				owner.stateListener = null;
			}
			MessageArgs msgArgs = (MessageArgs) msg.obj;
			owner.workspaceCallback.removeItem(msgArgs.args[0], msgArgs.args[1]);
			break;
		}
	}
}
