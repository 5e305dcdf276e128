/*
 * When the slide animation ends, hides the view and detaches it from its parent. A view that has
 * no parent is left as it is.
 */
package com.norbelor.scene3d.ui;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

class HideAppsAnimatorAdapter extends AnimatorListenerAdapter {
    final HideAppsView owner;

    HideAppsAnimatorAdapter(HideAppsView HideAppsView) {
        this.owner = HideAppsView;
    }

    @Override
    public void onAnimationEnd(Animator eventArgs) {
        if(this.owner.getParent()!=null){
            this.owner.setVisible(false);
            this.owner.getParent().removeChild(this.owner);
        }
    }

}
