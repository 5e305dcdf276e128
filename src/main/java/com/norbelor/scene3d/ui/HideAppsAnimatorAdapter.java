package com.norbelor.scene3d.ui;

import com.e.b.a.a;
import com.e.b.a.c;

class HideAppsAnimatorAdapter extends c {
    final HideAppsView owner;

    HideAppsAnimatorAdapter(HideAppsView HideAppsView) {
        this.owner = HideAppsView;
    }

    /**
     * Hides the owner and detaches it; does nothing once it has no parent.
     */
    @Override
    public void c(a eventArgs) {
        if(this.owner.getParent()!=null){
            this.owner.setVisible(false);
            this.owner.getParent().removeChild(this.owner);
        }
    }

}
