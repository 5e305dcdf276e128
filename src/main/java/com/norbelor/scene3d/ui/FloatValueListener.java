package com.norbelor.scene3d.ui;

import com.e.b.a.al;
import com.e.b.a.at;

class FloatValueListener implements at {
    final FolderLayout owner;

    FloatValueListener(FolderLayout layout) {
        this.owner = layout;
    }

    /**
     * Stores what animation.l() returns into owner.scale4. A non-Float result throws
     * ClassCastException.
     */
    @Override
    public void a(al animation) {
        this.owner.scale4 = (Float) animation.l();
    }
}
