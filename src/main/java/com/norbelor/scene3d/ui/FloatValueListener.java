package com.norbelor.scene3d.ui;

import com.nineoldandroids.animation.ValueAnimator;

class FloatValueListener implements ValueAnimator.AnimatorUpdateListener {
    final FolderLayout owner;

    FloatValueListener(FolderLayout layout) {
        this.owner = layout;
    }

    /**
     * Stores what animation.getAnimatedValue() returns into owner.scale4. A non-Float result throws
     * ClassCastException.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        this.owner.scale4 = (Float) animation.getAnimatedValue();
    }
}
