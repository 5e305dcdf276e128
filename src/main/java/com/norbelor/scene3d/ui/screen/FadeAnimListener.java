package com.norbelor.scene3d.ui.screen;

import com.e.b.a.al;
import com.e.b.a.at;

class FadeAnimListener implements at {
    final float endAlpha;
    final ScreenPage host;
    final float startAlpha;

    FadeAnimListener(ScreenPage screenPage, float startAlpha, float endAlpha) {
        this.host = screenPage;
        this.startAlpha = startAlpha;
        this.endAlpha = endAlpha;
    }

    @Override
    public void a(al animation) {
        // The start and end values drive flipAngle, not alpha. At elapsed 0.5, going from 0 to 90,
        // the angle is 45 and alpha is 0.75.
        float elapsed = ((Float) animation.l()).floatValue();
        this.host.flipAngle = this.startAlpha + ((this.endAlpha - this.startAlpha) * elapsed);
        this.host.setAlpha(1.0f - (elapsed * 0.5f));
    }
}
