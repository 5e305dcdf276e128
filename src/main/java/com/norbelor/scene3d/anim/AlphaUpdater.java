package com.norbelor.scene3d.anim;

import com.e.b.a.al;
import com.e.b.a.at;

class AlphaUpdater implements at {

    final IconHighlight owner;

    AlphaUpdater(IconHighlight iconhighlight) {
        this.owner = iconhighlight;
    }

    @Override
    public void a(al valueanimator) {
        // Values arriving after the owner stops are dropped, leaving alpha as it was.
        if (this.owner.isRunning()) {
            this.owner.alpha = ((Float) valueanimator.l())
                    .floatValue();
        }
    }
}
