/*
 * Fires a Callback once after a delay that later schedule calls can push back, keeping at most one
 * Runnable posted to a Handler on the creating thread's looper.
 */
package com.norbelor.scene3d.ui.text;

import android.os.Handler;

public class DelayedTrigger implements Runnable {
	private boolean pending = false;
	private long deadline;
	private boolean posted;
	private Handler handler = new Handler();
	private Callback callback;

	public void setCallback(Callback cb) {
		callback = cb;
	}

	public void schedule(long delay) {
		long now = System.currentTimeMillis();
		pending = true;
		this.deadline = now + delay;
		// Rescheduling while a post is outstanding only moves the deadline, and run re-posts for
		// the remainder. schedule(500) followed by schedule(500) 300 ms later fires at 800 ms.
		if (!posted) {
			handler.postDelayed(this, deadline - now);
			posted = true;
		}
	}

	public void cancel() {
		// A zero deadline makes the outstanding run return without calling back.
		deadline = 0;
		pending = false;
	}

	@Override
	public void run() {
		posted = false;
		if (deadline == 0) {
			return;
		}
		long now = System.currentTimeMillis();
		if (deadline > now) {
			handler.postDelayed(this, Math.max(0, deadline - now));
			posted = true;
			return;
		}
		pending = false;
		if (callback != null) {
			callback.onResult(this);
		}
	}

	public boolean isPending() {
		return pending;
	}
}
