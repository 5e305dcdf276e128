package com.norbelor.scene3d.animation;

import com.e.b.a.al;
import com.e.b.a.at;

class RippleOffsetUpdater implements at {
	final RippleEffect owner;
	final float endOffset;
	final float startOffset;
	RippleOffsetUpdater(RippleEffect owner, float startOffset, float endOffset) {
		this.owner = owner;
		this.startOffset = startOffset;
		this.endOffset = endOffset;
	}
	/**
	 * Ignored once the owner stops. Otherwise it is linear, so 216 to 0 at 0.25 gives 162.
	 */
	@Override
	public void a(al animation) {
		if (!owner.isRunning()) {
			return;
		}
		float percent = (Float) animation.l();
		owner.offset = startOffset + percent * (endOffset - startOffset);
	}
}
