package com.norbelor.scene3d.a.zoom;

import com.e.b.a.a;
import com.e.b.a.b;

class ZoomCountListener implements b {
    final FboZoomEffect owner;
    int tapCount;

    ZoomCountListener(FboZoomEffect owner) {
        this.owner = owner;
        tapCount = 0;
    }

    @Override
    public void a(a animation) {
    }

    /**
     * The first b() raises the end to 1.3. Later ones go from there back to 1.
     */
    @Override
    public void b(a animation) {
        tapCount++;
        if (tapCount == 1) {
            owner.endScale = 1.3f;
        } else {
            owner.startScale = owner.endScale;
            owner.endScale = 1f;
        }
    }

    /**
     * Both c() and d() stop capture.
     */
    @Override
    public void c(a animation) {
        owner.stopCapture();
    }

    @Override
    public void d(a animation) {
        owner.stopCapture();
    }
}
