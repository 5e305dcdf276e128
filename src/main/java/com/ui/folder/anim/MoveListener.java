package com.ui.folder.anim;

import com.e.b.a.al;
import com.e.b.a.at;

class MoveListener implements at {
    final CardAnimator target;

    MoveListener(CardAnimator paramCardAnimator) {
        this.target = paramCardAnimator;
    }

    @Override
    public void a(al paramValueAnimator) {
        float f = ((Float) paramValueAnimator.l()).floatValue();
        // Linear move from start to end. E.g. f 0.5 with startX 0 and endX 100 gives posX 50.
        this.target.setPosX(this.target.startX + f
                * (this.target.endX - this.target.startX));
        this.target.setPosY(this.target.startY + f
                * (this.target.endY - this.target.startY));
    }
}
