/*
 * Update listener that copies each animated value into the PageIndicator's highlightAlpha, which
 * drawSelf uses for the highlight dot.
 */
package com.norbelor.scene3d.ui.indicator;

import com.evtadex.engine.animation.animator.UpdateListener;

class AlphaUpdateListener implements UpdateListener {
    final PageIndicator indicator;

    AlphaUpdateListener(PageIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void onUpdate(float value) {
        this.indicator.highlightAlpha = value;
    }
}
