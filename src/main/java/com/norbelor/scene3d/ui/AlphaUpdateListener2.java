package com.norbelor.scene3d.ui;

import com.e.b.a.al;
import com.e.b.a.at;

class AlphaUpdateListener2 implements at {
    final HideAppsView owner;
    final boolean fadeIn;

    AlphaUpdateListener2(HideAppsView HideAppsView, boolean fadeIn) {
        this.owner = HideAppsView;
        this.fadeIn = fadeIn;
    }

    @Override
    public void a(al animation) {
        if (fadeIn) {
            owner.setContentAlpha(animation.n()
                    * (0.95f) + 0.05f);
        } else {
            owner.setContentAlpha((1 - animation.n())
                    * (0.95f) + 0.05f);
        }
    }
}
